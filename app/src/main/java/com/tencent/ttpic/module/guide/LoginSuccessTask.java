/*
 * Runs on the UI thread after a successful login: it syncs the login cookies, then loads
 * pendingUrl.
 */
package com.tencent.ttpic.module.guide;

class LoginSuccessTask implements Runnable {

    final GuideWebActivity activity;

    LoginSuccessTask(GuideWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.syncCookies();
        activity.loadPendingUrl();
    }
}
