/*
 * Receives the QQ SDK's callbacks for a share started by ShareHelper.shareToQq. On completion it
 * applies the pending unlock held in ShareHelper's static needUnlock and unlockType fields. On
 * error it shows a toast and reports a failure through the helper's reportInfo, which shareToQq
 * sets before registering this listener.
 */
package com.tencent.ttpic.module.share;

import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.report.DataReport;

class QqShareListener implements com.tencent.tauth.IUiListener {
	final ShareHelper helper;

	QqShareListener(ShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onComplete(Object response) {
		// This switch mirrors the one in ShareHelper.shareToApp, so keep the two in step when
		// adding a type; type 1 defers to unlockCollage, which reads the static shareScene.
		if (ShareHelper.needUnlock) {
			switch (ShareHelper.unlockType) {
			case 1:
				ShareHelper.unlockCollage();
				break;
			case 2:
				PrefsUtil.getPrefs().edit().putBoolean("pref_key_editor_filter_unlock", true).apply();
				break;
			case 3:
				PrefsUtil.getPrefs().edit().putBoolean("pref_key_beauty_slim_unlock", true).apply();
			      break;
			case 4:
				PrefsUtil.getPrefs().edit().putBoolean("pref_key_cosfun_unlock", true).apply();
		        break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(com.tencent.tauth.UiError error) {
		ExToast.makeText(helper.context, helper.context.getResources().getString(R.string.qq_not_installed), Toast.LENGTH_SHORT).show();
		helper.reportInfo.setRet(2);
		DataReport.getInstance().report(helper.reportInfo);
	}
}
