/*
 * Reports a failed code verification on the UI thread by hiding the progress dialog and toasting
 * "title, msg"; the code dialog, dismissed on submit, is not reopened.
 */
package com.tencent.ttpic.module.account;

import android.widget.Toast;

import com.tencent.ttpic.common.view.ExToast;

class VerifyFailureTask implements Runnable {
    final WtLoginActivity activity;
    final String title;
    final String msg;

    VerifyFailureTask(WtLoginActivity activity, String title, String msg) {
        this.activity = activity;
        this.title = title;
        this.msg = msg;
    }

    public void run() {
        activity.dismissProgressDialog();
        ExToast.makeText(activity.context,
                title + ", " + msg, Toast.LENGTH_SHORT).show();
    }
}
