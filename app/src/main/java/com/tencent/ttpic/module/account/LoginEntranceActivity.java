/*
 * Offers two ways into a QQ account: a quick login that hands off to an installed app through an
 * intent built by WtloginHelper, and a normal login that opens WtLoginActivity for account and
 * password. Both paths need a network, which onClick checks first. The quick-login return comes
 * back through onActivityResult, which passes the resolved signature to AccountManager. The final
 * outcome arrives through the LoginCallback methods, which post LoginSuccessTask or
 * LoginFailureTask to the UI thread. Those tasks read the package-private context, progressDialog
 * and shouldFinish fields, so onCreate must have set them.
 */
package com.tencent.ttpic.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.logic.manager.LoginCallback;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.util.DeviceInfo;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * 登录入口Activity
 */
public class LoginEntranceActivity extends ActivityBase implements View.OnClickListener, LoginCallback {

    public static final String TAG = LoginEntranceActivity.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * quick-login return from the normal-login return.
     */
    public static final int REQ_QLOGIN = 1;
    public static final int REQ_NLOGIN = 2;
    public static final long APPID = 549000927L;

    private Button quickLoginButton;
    private TextView normalLoginButton;
    private ActionBar actionBar;

    Context context;
    SpinnerProgressDialog progressDialog;
    public WtloginHelper mLoginHelper;
    /**
     * Read from the "should_finish" extra, false when absent; when true, LoginSuccessTask sets
     * RESULT_OK before finishing.
     */
    boolean shouldFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断如果已经登录了，直接显示登录后的页面
        if (AccountManager.getInstance().isLoggedIn()) {
            // Already logged in: forward to WtLoginActivity, which shows its sign-out page in this
            // state, and return before any view or field is set, so no callback is registered for
            // this instance.
            Intent intent = new Intent();
            intent.setClass(this, WtLoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        context = this;
        setContentView(R.layout.activity_login_entrance);

        actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        quickLoginButton = (Button) findViewById(R.id.btn_quick);
        quickLoginButton.setOnClickListener(this);
        normalLoginButton = (TextView) findViewById(R.id.btn_normal);
        normalLoginButton.setOnClickListener(this);

        // Lets AccountManager's login results reach onLoginSuccess and onLoginFailed here;
        // onActivityResult registers again when a normal login is cancelled.
        AccountManager.getInstance().registerLoginCallback(this);

        shouldFinish = getIntent().getBooleanExtra("should_finish", false);

        mLoginHelper = AccountManager.getInstance().getLoginHelper();
        // Created once here and shown by onActivityResult while a quick-login signature is
        // resolved; the result tasks dismiss it.
        progressDialog = new SpinnerProgressDialog(LoginEntranceActivity.this);

    }

    @Override
    public void onActivityFinished() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_entrance, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Any menu item, including the home/up arrow enabled in onCreate, closes this screen
        // without setting a result.
        finish();

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        // no network
        if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
            // Checked before the button switch, so neither login path starts offline; the click
            // ends after the toast.
            ExToast.makeText(LoginEntranceActivity.this,
                    R.string.login_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.btn_quick:
                // 快捷登录
                qqQuickLogin();
                break;
            case R.id.btn_normal:
                // 普通登录
                qqNormalLogin();
                break;
            default:
                break;
        }
    }

    public void qqNormalLogin() {
        Intent intent = null;

        intent = new Intent();

        if (null != intent) {
            intent.setClass(LoginEntranceActivity.this, WtLoginActivity.class);
            startActivityForResult(intent, REQ_NLOGIN);

        } else {
            // 拉不起来,弹出toast
            ExToast.makeText(LoginEntranceActivity.this,
                    R.string.settings_normal_fail, Toast.LENGTH_LONG);
        }
    }

    public void qqQuickLogin() {
        boolean bLaunchLogin;
        Intent intent = null;

        // Stays false when the helper is missing or PrepareQloginIntent returns null; either case
        // shows the QQ-version toast and nothing is launched.
        bLaunchLogin = false;

        if (null != mLoginHelper) {
            intent = mLoginHelper.PrepareQloginIntent(APPID, 1L, "1");
            if (null != intent) {
                bLaunchLogin = true;
            }
        }

        if (false == bLaunchLogin) {
            // 调用sdk接口失败,弹出toast
            ExToast.makeText(LoginEntranceActivity.this,
                    R.string.settings_qq_version, Toast.LENGTH_LONG).show();
        }

        if (null != intent) {
            // Launching can throw, for example ActivityNotFoundException when no installed app
            // handles the intent; that is caught and shown as a quick-login failure.
            try {
                // 会调用手机安装的快捷登录的包
                startActivityForResult(intent, REQ_QLOGIN);
            } catch (Exception e) {

                // 拉不起来,弹出toast
                ExToast.makeText(LoginEntranceActivity.this, R.string.settings_quick_fail,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * login页面返回时会走到这个地方来,快捷登录有登录的成功,失败的回调,收到Intent中的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQ_NLOGIN == requestCode
                && Activity.RESULT_OK == resultCode) {
            // 普通登录通过

            setResult(RESULT_OK);

            finish();
        }

        // Every other combination of request code and result falls to the else branch, where only
        // a non-null data intent is processed.
        if (REQ_NLOGIN == requestCode
                && Activity.RESULT_CANCELED == resultCode) {
            // 普通登录取消,重新设为登录回调

            AccountManager.getInstance().registerLoginCallback(this);

        } else {
            // 检查Intent中的数据
            if (null != data) {
                // sso登录流程
                // 获取sdk的包中的intent中携带的数据
                progressDialog.show();
                // The helper from onCreate turns the returned intent into a signature; a null
                // result is shown as a failed quick login and the dialog is hidden at once.
                WtloginHelper loginHelper = mLoginHelper;
                WUserSigInfo sigInfo = loginHelper.ResolveQloginIntent(data);
                if (sigInfo == null) {
                    // 拉不起来,弹出toast
                    ExToast.makeText(LoginEntranceActivity.this,
                            R.string.settings_quick_fail, Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } else {
                    // -1001 is the only return that keeps the dialog up, leaving onLoginSuccess or
                    // onLoginFailed to dismiss it; any other value is shown as an immediate
                    // failure.
                    if (AccountManager.getInstance().loginWithSigInfo(sigInfo) != -1001) {
                        ExToast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onLoginSuccess(String userName) {
        // Posted with runOnUiThread so the dialog, toast and finish run on the UI thread whichever
        // thread AccountManager calls from; userName is saved as the nickname.
        runOnUiThread(new LoginSuccessTask(this, userName));
    }

    @Override
    public void onLoginFailed(int errCode, String title, String msg) {
        // LoginFailureTask joins title and msg into one toast.
        runOnUiThread(new LoginFailureTask(this, title, msg, errCode));
    }
}
