/*
 * Receives the feedback request's outcome on the HTTP thread. Responses and failures are handed to
 * runnables on the activity's UI thread; onError prints the error and dismisses the progress
 * dialog, and raw data is ignored.
 */
package com.tencent.ttpic.module.settings;

import com.tencent.ttpic.util.http.HttpCallback;

class FeedbackCallback implements HttpCallback
{
	final FeedbackActivity activity;

	FeedbackCallback( FeedbackActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onResponse( String result, int statusCode ) {
		activity.runOnUiThread( new ResponseRunnable( this ) );
	}

	@Override
	public void onData( byte[] data, int statusCode )
	{}

	@Override
	public void onFailure( Exception error, int statusCode )
	{
		error.printStackTrace();
		activity.runOnUiThread( new FailureRunnable( this ) );
	}

	@Override
	public void onError( Exception error )
	{
		error.printStackTrace();
		activity.dismissProgress();
	}
}
