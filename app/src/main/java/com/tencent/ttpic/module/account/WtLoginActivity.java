/*
 * Account-and-password QQ login screen that doubles as the sign-out page when a user is already
 * logged in; onCreate picks which container is visible. Sign-in validates input, calls
 * AccountManager.login and waits behind a progress dialog. AccountManager then reports through the
 * VerifyLoginCallback methods, each posting a task to the UI thread. When a picture code is
 * required, a lazily built dialog collects it and VerifyClickListener sends it through
 * AccountManager.verifyCode. Those task and listener classes drive the package-private views and
 * dialogs, so they rely on showVerifyDialog having built the dialog views first.
 */
package com.tencent.ttpic.module.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ResourceBitmapDrawable;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.RecyclingImageView;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.logic.manager.StatusHolder;
import com.tencent.ttpic.logic.manager.VerifyLoginCallback;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.util.DeviceInfo;

/**
 * wtlogin
 */
public class WtLoginActivity extends ActivityBase implements View.OnClickListener, VerifyLoginCallback {

    private static final String TAG = WtLoginActivity.class.getSimpleName();

    private View signInContainer;
    private View signOutContainer;
    private TextView usernameView;

    private Button signInButton;
    private Button signOutButton;
    private ActionBar actionBar;

    private String illegalUsernameMessage;
    private String loggedInFormat;

    private SpinnerProgressDialog progressDialog;

    /**
     * The package-private fields below are read by the task and listener classes; verifyText and
     * verifyLabel stay null until showVerifyDialog first inflates the dialog layout.
     */
    Context context;
    EditText accountInput;
    EditText passwordInput;
    TextView verifyText;
    TextView verifyLabel;
    private TextView refreshButton;
    private RecyclingImageView verifyImage;
    AlertDialog verifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_login);

        illegalUsernameMessage = getString(R.string.login_illegal_username);
        loggedInFormat = getString(R.string.logined_user);

        // 登录页面
        signInContainer = findViewById(R.id.sign_in_container);
        // 登出页面
        signOutContainer = findViewById(R.id.sign_out_container);
        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.password);

        signInButton = (Button) findViewById(R.id.sign_in);
        signInButton.setOnClickListener(this);
        signOutButton = (Button) findViewById(R.id.sign_out);
        signOutButton.setOnClickListener(this);
        usernameView = (TextView) findViewById(R.id.username);

        // Registered before the logged-in check, so this instance gets callbacks in both modes.
        AccountManager.getInstance().registerVerifyCallback(this);

        // 已经登录，则显示注销页面
        if (AccountManager.getInstance().isLoggedIn()) {
            signOutContainer.setVisibility(View.VISIBLE);
            signInContainer.setVisibility(View.GONE);
            StatusHolder sh = AccountManager.getInstance().getStatusHolder();
            // With no status holder, the label is left empty.
            usernameView.setText(sh != null ? String.format(loggedInFormat, sh.name) : "");
            actionBar.setTitle(R.string.sign_out_title);
            // 未登录，则显示登录页面
        } else {
            signOutContainer.setVisibility(View.GONE);
            signInContainer.setVisibility(View.VISIBLE);
            actionBar.setTitle(R.string.sign_in_title);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in:
                // no network
                if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) {
                    ExToast.makeText(WtLoginActivity.this,
                            R.string.login_no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证输入
                if (!validateInput()) {
                    return;
                }
                String username = accountInput.getText().toString();
                String password = passwordInput.getText().toString();

                // The progress dialog goes up before login is called; a return of -1001 is the
                // only value that leaves it showing for the callbacks, and any other value hides
                // it and toasts a failure at once.
                showProgressDialog();
                // 进入登陆方法
                if (AccountManager.getInstance().login(username, password) != -1001) {
                    // 登陆失败
                    dismissProgressDialog();
                    ExToast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.sign_out:
                // Logout runs only when a status holder exists, yet the screen switches to
                // LoginEntranceActivity either way; that activity forwards back here if
                // AccountManager still reports a login.
                StatusHolder sh = AccountManager.getInstance().getStatusHolder();
                if (sh != null) {
                    AccountManager.getInstance().logout(sh.name);
                }

                // 跳转登录页面
                Intent intent = new Intent();
                intent.setClass(WtLoginActivity.this, LoginEntranceActivity.class);
                WtLoginActivity.this.startActivity(intent);

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityFinished() {

    }

    /**
     * Checks the username before the password, so at most one toast is shown per attempt; both
     * fields must be non-empty, and the username a QQ number (digits only).
     */
    private boolean validateInput() {
        boolean succ = false;
        if (TextUtils.isEmpty(accountInput.getText())) {
            ExToast.makeText(context, R.string.login_empty_username, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isDigitsOnly(accountInput.getText())) {
            ExToast.makeText(context, illegalUsernameMessage, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            ExToast.makeText(context, R.string.login_empty_password, Toast.LENGTH_SHORT).show();
        } else {
            succ = true;
        }

        return succ;
    }

    /**
     * Three cases: an existing hidden dialog is shown again, keeping its views and typed text;
     * with no dialog yet, the layout is inflated and a new one built; a dialog already showing is
     * left alone, since neither branch matches.
     */
    final void showVerifyDialog() {
        if (verifyDialog != null && !verifyDialog.isShowing()) {
            verifyDialog.show();
        } else if (verifyDialog == null || !verifyDialog.isShowing()) {
            View view = getLayoutInflater().inflate(R.layout.login_verify_code, null);
            verifyImage = (RecyclingImageView) view.findViewById(R.id.image);
            verifyLabel = (TextView) view.findViewById(R.id.label);
            verifyText = (TextView) view.findViewById(R.id.text);
            refreshButton = (TextView) view.findViewById(R.id.button);
            refreshButton.setOnClickListener(new RefreshVerifyListener(this));
            refreshButton.setText(Html.fromHtml("<u>" + getString(R.string.login_refresh_verify_code) + "</u>"));

            verifyDialog = new AlertDialog.Builder(WtLoginActivity.this)
                    .setTitle(R.string.login_verify_title)
                    .setPositiveButton(R.string.submit, null)
                    .setNegativeButton(R.string.cancel, new CancelVerifyListener(this))
                    .setView(view)
                    .create();
            // Attached before show() so it runs when the dialog appears; VerifyClickListener
            // reaches this activity through it.
            verifyDialog.setOnShowListener(new VerifyShowListener(this));
            // Back presses and outside touches cannot cancel the dialog while a code is pending.
            verifyDialog.setCanceledOnTouchOutside(false);
            verifyDialog.setCancelable(false);
            verifyDialog.show();
        }
    }

    /**
     * Created lazily with tips off and not cancellable; a call while it is already showing does
     * nothing.
     */
    final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new SpinnerProgressDialog(context);
            progressDialog.showTips(false);
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so failure paths can call
     * it without checking.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * image must be non-null because its length is read; decodeByteArray returns null for bytes it
     * cannot decode, and verifyImage exists only after showVerifyDialog has run.
     */
    final void showVerifyImage(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        verifyImage.setImageDrawable(new ResourceBitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onGetVerifyCode(String sigSession, String verifyCodeTip, byte[] verifyCodePic) {
        // sigSession is not used; only the tip and picture go to VerifyCodeShowTask, posted to the
        // UI thread because it updates views.
        runOnUiThread(new VerifyCodeShowTask(this, verifyCodeTip, verifyCodePic));
    }


    @Override
    public void onVerifyCodeFailed(String msg, String title, String content) {
        // The msg argument is dropped; the toast is built from title and content.
        runOnUiThread(new VerifyFailureTask(this, title, content));
    }


    @Override
    public void onVerifyCodeUpdate(String verifyCodeTip, byte[] verifyCodePic) {
        runOnUiThread(new VerifyCodeUpdateTask(this, verifyCodeTip, verifyCodePic));
    }

    @Override
    public void onLoginSuccess(String msg) {
        runOnUiThread(new SignInSuccessTask(this, msg));
    }

    @Override
    public void onLoginFailed(int errCode, String title, String msg) {
        // errCode reaches LoginFailedUiTask, where 0 also clears the password field.
        runOnUiThread(new LoginFailedUiTask(this, title, msg, errCode));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Any selected item, including the home/up arrow, closes this screen.
        finish();

        return super.onOptionsItemSelected(item);
    }
}
