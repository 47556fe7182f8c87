/*
 * Receives the wtlogin SDK's results for password login, login without a password, picture-code
 * checks and picture refreshes. It copies each outcome into AccountManager's loggedIn and account
 * fields, then notifies its loginCallback. In these handlers, result 0 is treated as success and
 * result 2 as a request for a picture code. The picture bytes and the formatted prompt go to the
 * callback only when it is a VerifyLoginCallback.
 */
package com.tencent.ttpic.logic.manager;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * qq登录监听
 * 
 */
class QqLoginListener extends WtloginListener {
    final AccountManager owner;

    QqLoginListener(AccountManager manager) {
        super();
        owner = manager;
    }

    @Override
    public void OnCheckPictureAndGetSt(String uin, byte[] data, WUserSigInfo wUserSigInfo, int result, ErrMsg errMsg) {
        // Result 2 means a picture code is still needed. If picture data exists, the account is
        // cleared and loggedIn is reset. If GetPictureData returns null, nothing changes.
        if (result == 2) {
            byte[] bCode = owner.loginHelper.GetPictureData(uin);
            if (bCode != null) {
                String desc = owner.loginHelper.GetPicturePrompt(uin);
                desc = AccountManager.formatPicturePrompt(uin, desc);
                if (owner.loginCallback != null) {
                }
                if (owner.loginCallback != null && owner.loginCallback instanceof VerifyLoginCallback) {
                    ((VerifyLoginCallback) owner.loginCallback).onGetVerifyCode(uin, desc, bCode);
                }
                owner.loggedIn = false;
                owner.account = null;
            }
        } else if (result != 0) {
            owner.loggedIn = false;
            if (owner.loginCallback != null && owner.loginCallback instanceof VerifyLoginCallback) {
                owner.account = null;
                ((VerifyLoginCallback) owner.loginCallback).onVerifyCodeFailed(uin, errMsg.getTitle(),
                        errMsg.getMessage());
            }
        } else {
            // Success always sets loggedIn. The account is reloaded and onLoginSuccess is called
            // only for a VerifyLoginCallback, so other callback types get no notice here.
            owner.loggedIn = true;
            if (owner.loginCallback != null && owner.loginCallback instanceof VerifyLoginCallback) {
                owner.account = owner.loadAccount();
                owner.loginCallback.onLoginSuccess(uin);
            }

        }
    }

    @Override
    public void OnGetStWithPasswd(String uin, long dwSrcAppid, int dwUinType,
                                  long dwSubAppid, String strAccount, WUserSigInfo wUserSigInfo, int result,
                                  ErrMsg errMsg) {
        // On success the account is loaded before onLoginSuccess runs, so owner.account is already
        // set when the callback fires.
        if (result == 0) {
            byte[] duiTemp = WtloginHelper.GetUserSigInfoTicket(wUserSigInfo, 64);
            if (duiTemp != null) {
            }

            owner.loggedIn = true;
            owner.account = owner.loadAccount();
            if (owner.loginCallback != null) {
                owner.loginCallback.onLoginSuccess(uin);
            }
        } else if (result == 2) {
            {
                // The same picture-code step as in OnCheckPictureAndGetSt. With no picture data,
                // the state is left as it was and no callback fires.
                byte[] bCode = owner.loginHelper.GetPictureData(uin);
                if (bCode != null) {
                    String desc = owner.loginHelper.GetPicturePrompt(uin);
                    desc = AccountManager.formatPicturePrompt(uin, desc);
                    if (owner.loginCallback != null && owner.loginCallback instanceof VerifyLoginCallback) {
                        ((VerifyLoginCallback) owner.loginCallback)
                                .onGetVerifyCode(uin, desc, bCode);
                    }

                    owner.loggedIn = false;
                    owner.account = null;
                }
            }
        } else {
            // Every other result clears the state and reports failure code 1 with the SDK's error
            // title and message.
            owner.account = null;
            owner.loggedIn = false;
            if (owner.loginCallback != null) {
                owner.loginCallback.onLoginFailed(1,
                        errMsg.getTitle(), errMsg.getMessage());
            }
        }
    }

    @Override
    public void OnGetStWithoutPasswd(String uin, long dwSrcAppid, long dwSubAppid,
                                     int dwUinType, long dwAppidList, WUserSigInfo wUserSigInfo, int result,
                                     ErrMsg errMsg) {
        // Success is handled the same way as the password login above.
        if (result == 0) {
            byte[] duiTemp = WtloginHelper.GetUserSigInfoTicket(wUserSigInfo, 128);
            if (duiTemp != null) {
            }

            owner.loggedIn = true;
            owner.account = owner.loadAccount();
            if (owner.loginCallback != null) {
                owner.loginCallback.onLoginSuccess(uin);
            }
        } else if (result == 15 || result == 1) {
            // Results 15 and 1 report failure code 0 with a fixed message asking the user to log
            // in again with name and password. The callback fires before loggedIn and account are
            // reset, so at that moment they still hold their earlier values.
            if (owner.loginCallback != null) {
                owner.loginCallback.onLoginFailed(0,
                        "密码过期", "请使用用户名和密码重新登录");
            }
            owner.loggedIn = false;
            owner.account = null;

            // Removes the SDK's saved login data for this uin, together with the fixed id passed
            // here.
            owner.loginHelper.ClearUserLoginData(uin, 549000927L);
        } else {
            // Other failures report code 1, and here too the callback runs before the state is
            // reset.
            if (owner.loginCallback != null) {
                owner.loginCallback.onLoginFailed(1,
                        errMsg.getTitle(), errMsg.getMessage());
            }
            owner.loggedIn = false;
            owner.account = null;

        }
    }

    @Override
    public void OnRefreshPictureData(String uin,
                                     WUserSigInfo wUserSigInfo, byte[] bCode, int result, ErrMsg errMsg) {
        // Only a successful refresh that has picture data updates a VerifyLoginCallback. The
        // picture is read again from loginHelper rather than taken from the bCode argument, and
        // the login state is not changed.
        if (result == 0) {
            byte[] bPicture = owner.loginHelper.GetPictureData(uin);
            if (bPicture != null) {
                String desc = owner.loginHelper.GetPicturePrompt(uin);
                desc = AccountManager.formatPicturePrompt(uin, desc);
                if (owner.loginCallback != null && owner.loginCallback instanceof VerifyLoginCallback) {
                    ((VerifyLoginCallback) owner.loginCallback).onVerifyCodeUpdate(desc, bPicture);
                }
            }
        }
    }
}
