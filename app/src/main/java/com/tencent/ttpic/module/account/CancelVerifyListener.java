package com.tencent.ttpic.module.account;

import android.content.DialogInterface;

/**
 * 验证码输入框的cancel按钮: the sign-in that asked for the code is dropped; signing in again asks
 * for a new code.
 */
class CancelVerifyListener implements DialogInterface.OnClickListener {
    final WtLoginActivity activity;

    CancelVerifyListener(WtLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dismissProgressDialog();
    }
}
