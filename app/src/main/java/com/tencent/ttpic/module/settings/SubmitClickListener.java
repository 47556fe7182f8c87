package com.tencent.ttpic.module.settings;

import android.content.Intent;
import android.view.View;

import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.module.account.LoginEntranceActivity;

/**
 * The feedback button under the FAQ list: a signed-in user gets the form at once; anyone else is
 * sent to sign in first, and FeedbackActivity shows the form when that returns (request code 0).
 */
class SubmitClickListener implements View.OnClickListener
{
	final FeedbackActivity activity;

	SubmitClickListener( FeedbackActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		if ( AccountManager.getInstance().isLoggedIn() ) {
			activity.showFeedbackForm();
		} else {
			Intent intent = new Intent();
			intent.setClass( activity, LoginEntranceActivity.class );
			intent.putExtra( "should_finish", true );
			activity.startActivityForResult( intent, 0 );
		}
	}
}
