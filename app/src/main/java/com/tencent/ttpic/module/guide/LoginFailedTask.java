/*
 * Runs on the UI thread after a failed login: it always hides the spinner, then acts on the
 * failure code passed in as position.
 */
package com.tencent.ttpic.module.guide;

import android.content.Intent;

import com.tencent.ttpic.module.account.LoginEntranceActivity;

class LoginFailedTask implements Runnable {

    final GuideWebActivity activity;
    final int position;

    LoginFailedTask(GuideWebActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.hideProgress();
        // Code 0 reopens the login screen with request code 0, so onActivityResult handles the
        // result. Code 1 syncs cookies and loads pendingUrl. Any other code only hides the
        // spinner.
        switch (position) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(activity, LoginEntranceActivity.class);
                intent.putExtra("should_finish", true);
                activity.startActivityForResult(intent, 0);
                break;
            case 1:
                activity.syncCookies();
                activity.loadPendingUrl();
                break;
        }
    }
}
