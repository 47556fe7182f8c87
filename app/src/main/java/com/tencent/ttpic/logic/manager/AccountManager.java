package com.tencent.ttpic.logic.manager;

import android.text.TextUtils;

import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.PrefsUtil;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * The QQ account signed in through the sign-in SDK. Calls that reach the SDK return -1001 while
 * its answer is pending; the answer goes to the registered callback (see QqLoginListener). The
 * account is kept between runs; getStatusHolder is null while nobody is signed in.
 */
public class AccountManager {

    /** The app's id at the sign-in service. */
    static final long APPID = 549000927L;
    private static final String PREF_ACCOUNT = "pref_key_account";

    private static final AccountManager INSTANCE = new AccountManager();

    final WtloginHelper loginHelper;
    LoginCallback loginCallback;
    boolean loggedIn;
    StatusHolder account;
    /** The account that the pending sign-in is for. */
    private String signingIn;
    /** The signature of the last sign-in, for signing in again without the password. */
    WUserSigInfo sigInfo;

    private AccountManager() {
        loginHelper = new WtloginHelper(AppContext.getContext());
        loginHelper.SetListener(new QqLoginListener(this));
        String name = PrefsUtil.getPrefs().getString(PREF_ACCOUNT, null);
        if (name != null) {
            account = new StatusHolder();
            account.name = name;
            account.enabled = true;
            loggedIn = true;
        }
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public StatusHolder getStatusHolder() {
        return account;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public WtloginHelper getLoginHelper() {
        return loginHelper;
    }

    public void registerLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public void registerVerifyCallback(VerifyLoginCallback callback) {
        loginCallback = callback;
    }

    public int login(String userName, String password) {
        signingIn = userName;
        sigInfo = new WUserSigInfo();
        return loginHelper.GetStWithPasswd(userName, APPID, password, sigInfo);
    }

    public int verifyCode(String userName, String code) {
        signingIn = userName;
        sigInfo = new WUserSigInfo();
        return loginHelper.CheckPictureAndGetSt(userName, code == null ? null : code.getBytes(), sigInfo);
    }

    public int loginWithSigInfo(WUserSigInfo sigInfo) {
        signingIn = sigInfo.uin;
        this.sigInfo = sigInfo;
        return loginHelper.GetStWithoutPasswd(sigInfo.uin, APPID, 1, sigInfo);
    }

    /** The account that has just signed in, kept for later runs. */
    StatusHolder loadAccount() {
        StatusHolder holder = new StatusHolder();
        holder.name = signingIn;
        holder.enabled = true;
        PrefsUtil.getPrefs().edit().putString(PREF_ACCOUNT, signingIn).apply();
        return holder;
    }

    public void logout(String userName) {
        loginHelper.ClearUserLoginData(userName, APPID);
        PrefsUtil.getPrefs().edit().remove(PREF_ACCOUNT).apply();
        account = null;
        loggedIn = false;
        sigInfo = null;
    }

    /** The prompt shown with a verify picture; a standard one when the service sends none. */
    static String formatPicturePrompt(String uin, String prompt) {
        return TextUtils.isEmpty(prompt) ? "Enter the code in the picture for " + uin : prompt;
    }
}
