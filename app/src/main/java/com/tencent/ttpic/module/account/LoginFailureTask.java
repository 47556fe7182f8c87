/*
 * Reports a failed login on LoginEntranceActivity from the UI thread: it hides the progress dialog
 * if it is showing, then toasts the two strings joined as "title, title1".
 */
package com.tencent.ttpic.module.account;

import android.widget.Toast;

import com.tencent.ttpic.common.view.ExToast;

class LoginFailureTask implements Runnable {
    final LoginEntranceActivity activity;
    final String title;
    /**
     * Holds the failure message that follows the title in the toast.
     */
    final String title1;
    final int errCode;

    LoginFailureTask(LoginEntranceActivity activity, String title, String title1, int errCode) {
        this.activity = activity;
        this.title = title;
        this.title1 = title1;
        this.errCode = errCode;
    }

    public void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        ExToast.makeText(activity.context,
                title + ", " + title1, Toast.LENGTH_SHORT).show();
        switch (errCode) {
            default:
                break;
        }
    }
}
