package com.tencent.ttpic.logic.manager;

/**
 * The signed-in account as the app's web pages need it: its cookies, and a fresh sign-in before
 * a page that needs one.
 */
public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /** The cookies that identify the account to the web pages, or null when nobody is signed in. */
    public String[] getCookies() {
        StatusHolder account = AccountManager.getInstance().getStatusHolder();
        return account == null ? null : new String[] {"uin=" + account.name};
    }

    /**
     * Signs the account in again with the signature of its last sign-in: -1001 while pending (the
     * answer goes to callback), 0 when there is none and the user must sign in.
     */
    public int login(LoginCallback callback) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLoggedIn() || manager.sigInfo == null) {
            return 0;
        }
        manager.registerLoginCallback(callback);
        return manager.loginWithSigInfo(manager.sigInfo);
    }
}
