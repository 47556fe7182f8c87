/*
 * Hosts guide web pages on top of WebActivityBase and gates some links behind login.
 * GuideWebViewClient stores an intercepted link in pendingUrl and calls ensureLoggedIn. The
 * outcome arrives either through onActivityResult for request code 0 or through the LoginCallback
 * methods, which post LoginSuccessTask or LoginFailedTask to the UI thread. Those paths call
 * syncCookies and loadPendingUrl, which reloads the saved link through LoadPendingUrlTask.
 * isErrorPage, mCanReport and the spinner are shared with the client, and console messages and
 * handled URLs are sent to DataReport.
 */
package com.tencent.ttpic.module.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.manager.LoginCallback;
import com.tencent.ttpic.logic.manager.LoginManager;
import com.tencent.ttpic.module.WebActivityBase;
import com.tencent.ttpic.module.WebActivityBase.WebInteractListener;
import com.tencent.ttpic.module.account.LoginEntranceActivity;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

public class GuideWebActivity extends WebActivityBase implements LoginCallback, WebInteractListener {

    private static final String TAG = GuideWebActivity.class.getSimpleName();

    /**
     * Set by GuideWebViewClient just before ensureLoggedIn, and loaded by LoadPendingUrlTask once
     * login completes.
     */
    String pendingUrl;

    private SpinnerProgressDialog progressDialog;

    /**
     * True while the bundled error page is shown; onBackPressed then closes the screen instead of
     * going back in history.
     */
    boolean isErrorPage = false;
    /**
     * The client clears this after its first error report, so it reports a load error at most once
     * unless this is reset.
     */
    public boolean mCanReport = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Saved state means the activity is being recreated, so it is closed instead of restored;
        // super.onCreate still runs.
        if (null != savedInstanceState) {
            finish();
        }

        super.onCreate(savedInstanceState);

        // Network images stay blocked until the first page finishes;
        // GuideWebViewClient.onPageFinished unblocks them.
        webView.getSettings().setBlockNetworkImage(true);

        setWebListener(this);
    }

    final void syncCookies() {
        String[] cookies = LoginManager.getInstance().getCookies();
        // Nothing is synced unless the user is logged in and the cookies are non-null.
        if (LoginManager.getInstance().isLogin() && cookies != null) {
            synCookies(".qq.com", cookies);
        }
    }

    @Override
    public boolean onGetConsoleLog(String msg) {
        boolean result = false;

        // Messages with the #toUrlIndex# prefix are consumed by returning true: "#toUrlIndex#2"
        // reports the pair (10, 7). A non-numeric suffix makes parseInt throw, which is swallowed,
        // so the message is still consumed but nothing is reported.
        if (msg.startsWith("#toUrlIndex#")) {
            String strIndex = msg.substring("#toUrlIndex#".length());
            try {
                ReportInfo reportInfo = ReportInfo.create(10, Integer.parseInt(strIndex) + 5);
                DataReport.getInstance().report(reportInfo);
            } catch (Exception e) {
            }
            result = true;
        }

        return result;
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        // Every menu item, including the close icon set as home-as-up, closes the screen.
        finish();

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected boolean shouldHandleUrl(String url) {

        boolean reulst = false;

        // Reports each URL the base class handles; the client calls this from both
        // shouldOverrideUrlLoading and onPageFinished.
        if (super.shouldHandleUrl(url)) {

            reulst = true;
            DataReport.getInstance().report(ReportInfo.create(10, 3));
        }

        return reulst;
    }

    // 需要登录时发起登录，返回 true 表示拦截当前地址
    final boolean ensureLoggedIn() {
        // Returns true when the link must wait for login. That happens when the user is logged
        // out, when login returns status 0 (open the login screen), or when it returns -1001,
        // which leaves the spinner up until a LoginCallback method fires. Any other status hides
        // the spinner and returns false, so the link loads normally.
        boolean result = false;

        // The login screen's result comes back in onActivityResult with request code 0.
        if (!LoginManager.getInstance().isLogin()) {

            Intent intent = new Intent();
            intent.setClass(this, LoginEntranceActivity.class);
            intent.putExtra("should_finish", true);
            startActivityForResult(intent, 0);

            return true;
        }

        showProgress();
        int status = LoginManager.getInstance().login(this);
        switch (status) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(this, LoginEntranceActivity.class);
                intent.putExtra("should_finish", true);
                startActivityForResult(intent, 0);
                hideProgress();
                break;
            case -1001:
                break;
            default:
                hideProgress();
                return result;
        }

        return true;
    }

    @Override
    protected void initWebViewClient() {
        webViewClient = new GuideWebViewClient(this);
        webView.setWebViewClient(webViewClient);

    }

    @Override
    protected void setupActionBar() {

        super.setupActionBar();

        actionBar.setTitle(R.string.guide);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.btn_web_close);

    }

    @Override
    public void onBackPressed() {

        if (webView.canGoBack() && !isErrorPage) {

            webView.goBack();

        } else {

            finish();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the login screen. The pending link loads only if login now holds;
        // otherwise the user stays on the current page.
        switch (requestCode) {
            case 0:
                if (LoginManager.getInstance().isLogin()) {
                    syncCookies();
                    loadPendingUrl();
                }
                break;
            default:
                break;
        }
    }

    final void loadPendingUrl() {
        // Handler() binds to the calling thread's looper, so the load runs after the current
        // callback returns.
        new Handler().post(new LoadPendingUrlTask(this));
    }

    final void showProgress() {
        // The dialog is created lazily once and reused, and the isShowing check keeps repeated
        // calls from showing it again.
        if (progressDialog == null) {
            progressDialog = new SpinnerProgressDialog(this);
            progressDialog.showTips(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLoginSuccess(String userId) {
        // runOnUiThread moves the follow-up to the UI thread, or runs it at once if already there.
        runOnUiThread(new LoginSuccessTask(this));
    }

    @Override
    public void onLoginFailed(int code, String msg, String detail) {
        runOnUiThread(new LoginFailedTask(this,code));
    }
}
