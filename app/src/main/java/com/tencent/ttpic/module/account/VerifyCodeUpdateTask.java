/*
 * Shows a new verification code on the UI thread: it hides any progress dialog, reopens the code
 * dialog, which builds its label and image views on first use, then sets the new tip and picture.
 */
package com.tencent.ttpic.module.account;

class VerifyCodeUpdateTask implements Runnable {
    final WtLoginActivity activity;
    final String verifyCodeTip;
    final byte[] verifyCodePic;

    VerifyCodeUpdateTask(WtLoginActivity activity, String verifyCodeTip, byte[] verifyCodePic) {
        this.activity = activity;
        this.verifyCodeTip = verifyCodeTip;
        this.verifyCodePic = verifyCodePic;
    }

    public void run() {
        activity.dismissProgressDialog();
        activity.showVerifyDialog();
        activity.verifyLabel.setText(verifyCodeTip);
        activity.showVerifyImage(verifyCodePic);
    }
}
