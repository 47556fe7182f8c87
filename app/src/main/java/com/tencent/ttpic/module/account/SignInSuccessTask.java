package com.tencent.ttpic.module.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AccountPrefs;

/**
 * Runs on the UI thread after a sign-in from WtLoginActivity succeeds (AccountManager has kept the
 * account): msg is stored as the nickname when non-empty, and the screen returns RESULT_OK.
 */
class SignInSuccessTask implements Runnable {
    final WtLoginActivity activity;
    final String msg;

    SignInSuccessTask(WtLoginActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    public void run() {
        activity.dismissProgressDialog();
        ExToast.makeText(activity.context, R.string.login_success, Toast.LENGTH_SHORT).show();

        if (!TextUtils.isEmpty(msg)) {
            // 记录昵称
            AccountPrefs.saveNickname(activity.context, msg);
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
