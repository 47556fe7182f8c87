package com.tencent.ttpic.module.settings;

import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;

/**
 * On the UI thread, once the server has taken the feedback: thanks the user and goes back from
 * the form, cleared, to the FAQ list.
 */
class ResponseRunnable implements Runnable
{
	final FeedbackCallback callback;

	ResponseRunnable( FeedbackCallback callback ) {
		this.callback = callback;
	}

	@Override
	public void run() {
		FeedbackActivity activity = callback.activity;
		activity.dismissProgress();
		ExToast.makeText( activity, R.string.settings_feedback_sent, Toast.LENGTH_SHORT ).show();
		activity.onBackPressed();
	}
}
