/*
 * Click handler for the QqSecureActivity button that picks its action from the button label: the
 * clean label disables QqSecureManager if it is enabled, cleans and finishes the activity, and any
 * other label enables it.
 */
package com.tencent.ttpic.module.settings;

import android.view.View;
import android.view.View.OnClickListener;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.QqSecureManager;

class CleanStorageClickListener implements OnClickListener {

	final QqSecureActivity activity;

	CleanStorageClickListener(QqSecureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		QqSecureActivity act = activity;

		if (activity.mBtn.getText().equals(
				activity.getString(R.string.settings_qq_secure_clean))) {
			if (QqSecureManager.isEnabled(act)) {
				QqSecureManager.disable(act);
			}
			QqSecureManager.clean(act);
			activity.finish();
		} else {
			QqSecureManager.enable(act);
		}
	}
}
