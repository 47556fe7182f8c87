package com.tencent.ttpic.logic.manager;

/**
 * A sign-in that may ask for a verify code: the picture to show, and how the code checked out.
 */
public interface VerifyLoginCallback extends LoginCallback {
    void onGetVerifyCode(String uin, String verifyCodeTip, byte[] verifyCodePic);

    void onVerifyCodeFailed(String uin, String title, String msg);

    void onVerifyCodeUpdate(String verifyCodeTip, byte[] verifyCodePic);
}
