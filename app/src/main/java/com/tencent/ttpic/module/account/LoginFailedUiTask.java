/*
 * Runs on the UI thread after a failed password login in WtLoginActivity. It toasts the title and
 * message joined by a comma, hides the progress dialog, and clears the password field only when
 * errCode is 0, leaving the account text in place.
 */
package com.tencent.ttpic.module.account;

import android.widget.Toast;

import com.tencent.ttpic.common.view.ExToast;

class LoginFailedUiTask implements Runnable {
    final WtLoginActivity activity;
    final String title;
    final String msg;
    final int errCode;

    LoginFailedUiTask(WtLoginActivity activity, String title, String msg, int errCode) {
        this.activity = activity;
        this.title = title;
        this.msg = msg;
        this.errCode = errCode;
    }

    public void run() {
        ExToast.makeText(activity.context,
                title + ", " + msg, Toast.LENGTH_SHORT).show();

        activity.dismissProgressDialog();
        switch (errCode) {
            case 0:
                activity.passwordInput.setText("");
                break;
            default:
                break;
        }
    }
}
