/*
 * Hosts an operations web page with share actions. Each share menu item calls the page's
 * getShareInfo script, and the page answers with a console message starting with "#share#" that
 * carries JSON. onGetConsoleLog parses it, shows a spinner, and downloads the share icon into a
 * cache directory on the OpDataManager executor. ShareDownloadCallback then finishes the share
 * with the icon, or falls back to shareToPlatform without it. User messages are posted to
 * MessageHandler as what 100 with the string resource in arg1.
 */
package com.tencent.ttpic.module.operation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.opdata.OpDataManager;
import com.tencent.ttpic.module.WebActivityBase;
import com.tencent.ttpic.module.share.ShareHelper;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.cache.CacheFileUtil;
import com.tencent.ttpic.util.download.DownloadTask;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OperationWebActivity extends WebActivityBase implements WebActivityBase.WebInteractListener {
    private static final String TAG = OperationWebActivity.class.getSimpleName();

    private MenuItem shareMenuItem;
    private SpinnerProgressDialog progressDialog;

    ShareHelper shareHelper;
    File cacheDir;

    public void onCreate(Bundle savedInstanceState) {
        // finish does not end this method, so super.onCreate and listener registration still run
        // for a restored activity.
        if (savedInstanceState != null) {
            finish();
        }
        super.onCreate(savedInstanceState);
        setWebListener(this);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_wechat:
                if (webView != null) {
                    // The page script receives 0 here and 1 for the other share item, and replies
                    // through the console message handled in onGetConsoleLog.
                    webView.loadUrl("javascript:getShareInfo(0)");
                }
                break;
            case R.id.share_moment:
                if (webView != null) {
                    webView.loadUrl("javascript:getShareInfo(1)");
                }
                break;
            default:
                break;
        }
        // Every selection, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void ensureCacheDir() {
        // Uses the "op_html5_cache" subdirectory of the app cache and creates it if missing.
        cacheDir = CacheFileUtil.getCacheDir(AppContext.getContext(), "op_html5_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // clear the title
        actionBar.setTitle("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.operation, menu);
        shareMenuItem = menu.findItem(R.id.action_share);
        // Sharing stays disabled until onPageFinished enables it.
        shareMenuItem.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onGetConsoleLog(String message) {
        // read share message
        if (message.startsWith("#share#")) {
            // For example, "#share#{\"scene\":1}" becomes "{\"scene\":1}". A prefixed message is
            // reported as handled (true) even when its payload is empty.
            message = message.substring("#share#".length());
            if (!TextUtils.isEmpty(message)) {
                showProgressDialog();

                try {
                    // Creates a JSONTokener using the JSON source text string.
                    JSONTokener jsonTokener = new JSONTokener(message);
                    // Reads and returns the next value from this tokener.
                    Object value = jsonTokener.nextValue();
                    // Cast the value to an object.
                    JSONObject jsonObject = (JSONObject) value;

                    // Returns the value mapped by name if it exists

                    final String title = jsonObject.optString("title", null);
                    // Defaults when keys are missing: title and iconUrl null, a fixed description,
                    // the page's own url for H5URL, and scene 0.
                    final String description = jsonObject.optString("description",
                            "\u5929\u5929P\u56fe\uff1a\u793e\u4f1a\u5316\u8fd0\u8425");
                    final String h5Url = jsonObject.optString("H5URL", url);
                    final String iconUrl = jsonObject.optString("iconURL", null);
                    final int scene = jsonObject.optInt("scene", 0);

                    // The cache directory is created lazily on the first share message.
                    if (cacheDir == null) {
                        ensureCacheDir();
                    }

                    if (cacheDir != null) {
                        // A fresh ShareHelper is made for each share message; the callback and
                        // shareToPlatform both read this field.
                        shareHelper = new ShareHelper(this, -1, false, 0);
                        // The file name comes from FileUtils.toFileName(iconUrl), the same
                        // derivation ShareDownloadCallback uses to rebuild the downloaded icon's
                        // path.
                        OpDataManager.getExecutor().execute(new DownloadTask(iconUrl,
                                cacheDir.getAbsolutePath(), FileUtils.toFileName(iconUrl),
                                new ShareDownloadCallback(this, h5Url, title, description, scene, iconUrl), false));
                    }
                } catch (JSONException | ClassCastException e) {
                    dismissProgressDialog();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished() {
        shareMenuItem.setEnabled(true);
    }

    /**
     * Shares without an icon, passing null where the download callback passes the icon path. Scene
     * 0 goes to a chat session and scene 1 to the timeline; any other scene only dismisses the
     * spinner.
     */
    final void shareToPlatform(String h5Url, String title, String description, int scene) {
        dismissProgressDialog();
        switch (scene) {
            case 0:
                if (shareHelper.isWechatMissing(true)) {
                    showMessage(R.string.wechat_not_installed);
                } else {
                    shareHelper.shareWebpageToWechatSession(h5Url, title, description, null);
                }
                break;
            case 1:
                if (shareHelper.isWechatMissing(false)) {
                    showMessage(R.string.wechat_not_installed);
                } else if (shareHelper.isWechatTimelineUnsupported()) {
                    showMessage(R.string.wechat_timeline_unsupported);
                } else {
                    shareHelper.shareWebpageToWechatTimeline(h5Url, title, description, null);
                }
                break;
        }
    }

    void showMessage(int resId) {
        // The toast is not shown directly; it is delivered as message 100 with the string id in
        // arg1 to MessageHandler.
        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.arg1 = resId;
        handler.sendMessage(msg);
    }

    private final Handler handler = new MessageHandler(this);

    /**
     * Dismissing is skipped when the dialog is absent or hidden, and any exception is printed and
     * swallowed.
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void showProgressDialog() {
        // The dialog is built once and reused: not cancelable, tips hidden, light theme; show
        // failures are printed and ignored.
        if (progressDialog == null) {
            progressDialog = new SpinnerProgressDialog(this);
            progressDialog.showTips(false);
            progressDialog.useLightTheme(true);
            progressDialog.setCancelable(false);
        }

        try {
            progressDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
