/*
 * Opens the verification-code dialog on the UI thread when login asks for a code; showVerifyDialog
 * must run first because it creates the verifyLabel and verifyImage views that the next two lines
 * fill.
 */
package com.tencent.ttpic.module.account;

class VerifyCodeShowTask implements Runnable {
    final WtLoginActivity activity;
    final String verifyCodeTip;
    final byte[] verifyCodePic;

    VerifyCodeShowTask(WtLoginActivity activity, String verifyCodeTip, byte[] verifyCodePic) {
        this.activity = activity;
        this.verifyCodeTip = verifyCodeTip;
        this.verifyCodePic = verifyCodePic;
    }

    public void run() {
        activity.showVerifyDialog();
        activity.verifyLabel.setText(verifyCodeTip);
        activity.showVerifyImage(verifyCodePic);
    }
}
