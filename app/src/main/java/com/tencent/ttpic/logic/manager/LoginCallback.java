package com.tencent.ttpic.logic.manager;

/**
 * Outcome of a sign-in.
 */
public interface LoginCallback {
    void onLoginSuccess(String userName);

    /** errCode 0: the stored sign-in expired, sign in again; 1: the sign-in failed. */
    void onLoginFailed(int errCode, String title, String msg);
}
