package com.tencent.ttpic.module.account;

import android.view.View;

import com.tencent.ttpic.logic.manager.AccountManager;

import oicq.wlogin_sdk.request.WUserSigInfo;

/**
 * 验证码输入框的刷新按钮: asks the sign-in SDK for a new picture for the account typed; it arrives
 * through onVerifyCodeUpdate.
 */
class RefreshVerifyListener implements View.OnClickListener {
    final WtLoginActivity activity;

    RefreshVerifyListener(WtLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String account = activity.accountInput.getText().toString().trim();
        AccountManager.getInstance().getLoginHelper().RefreshPictureData(account, new WUserSigInfo());
    }
}
