package com.tencent.ttpic.module.settings;

import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;

/**
 * On the UI thread, when the feedback could not be sent: says so and keeps the form as it is, so
 * that it can be sent again.
 */
class FailureRunnable implements Runnable
{
	final FeedbackCallback callback;

	FailureRunnable( FeedbackCallback callback ) {
		this.callback = callback;
	}

	@Override
	public void run() {
		FeedbackActivity activity = callback.activity;
		activity.dismissProgress();
		ExToast.makeText( activity, R.string.settings_feedback_failed, Toast.LENGTH_SHORT ).show();
	}
}
