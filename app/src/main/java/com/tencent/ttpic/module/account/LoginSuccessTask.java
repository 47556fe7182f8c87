/*
 * Closes LoginEntranceActivity after a successful login, run on the UI thread: it hides any
 * showing progress dialog, toasts success, finishes the screen and stores the user name as the
 * nickname.
 */
package com.tencent.ttpic.module.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AccountPrefs;

class LoginSuccessTask implements Runnable {
    final LoginEntranceActivity activity;
    final String msg;

    LoginSuccessTask(LoginEntranceActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    public void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        ExToast.makeText(activity.context, R.string.login_success, Toast.LENGTH_SHORT).show();

        // Both branches finish; only shouldFinish adds RESULT_OK for the caller.
        if (activity.shouldFinish) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.finish();
        }

        // Runs after finish(), which only schedules the close, so activity.context is still
        // usable; a null or empty name saves nothing.
        if (!TextUtils.isEmpty(msg)) {
            // 记录昵称
            AccountPrefs.saveNickname(activity.context, msg);
        }

    }
}
