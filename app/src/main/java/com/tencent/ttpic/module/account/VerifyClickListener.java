/*
 * Handles the submit button of the verification-code dialog. It reads the account and code from
 * the activity reached through parent and trims both. It then either toasts that the code is
 * empty, or closes the code dialog, shows the progress dialog and passes both strings to
 * AccountManager.verifyCode. Later callbacks such as onVerifyCodeUpdate and onVerifyCodeFailed
 * hide the progress dialog again.
 */
package com.tencent.ttpic.module.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.logic.manager.AccountManager;

/**
 * 验证码输入框的submit按钮
 */
class VerifyClickListener implements View.OnClickListener {
    final VerifyShowListener parent;

    VerifyClickListener(VerifyShowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        String account = parent.activity.accountInput.getText().toString();
        String verifyCode = parent.activity.verifyText.getText().toString();

        if (account != null) {
            account = account.trim();
        }

        if (verifyCode != null) {
            verifyCode = verifyCode.trim();
        }

        // A code of only whitespace counts as empty once trimmed.
        if (TextUtils.isEmpty(verifyCode)) {
            ExToast.makeText(parent.activity.context,
                    parent.activity.getString(R.string.login_verify_code_empty),
                    Toast.LENGTH_SHORT).show();
        } else {
            // 对话框关闭
            parent.activity.verifyDialog.dismiss();
            // 弹出await对话框
            parent.activity.showProgressDialog();
            // 使用验证码继续登录
            AccountManager.getInstance().verifyCode(account, verifyCode);
        }
    }
}
