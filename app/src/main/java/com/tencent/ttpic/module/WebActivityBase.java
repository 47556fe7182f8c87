package com.tencent.ttpic.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ttpic.module.guide.GuideUrlUtils;

/**
 * A screen that shows one web page in a WebView. The page talks to the app through console
 * messages (handed to the WebInteractListener) and through the links it opens: an app link
 * ("inapp://..." or "&lt;package&gt;://proxy/launch?target=...") closes the screen with RESULT_OK and
 * the target in "target_module".
 */
public abstract class WebActivityBase extends ActivityBase {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    /** What the page's script sends to the app. */
    public interface WebInteractListener {
        /** A console message of the page; true when it was taken as a call and handled. */
        boolean onGetConsoleLog(String msg);

        /** The page has finished loading. */
        void onPageFinished();
    }

    public WebView webView;
    protected WebViewClient webViewClient;
    protected ActionBar actionBar;
    /** The address of the page, as the screen was started with it. */
    protected String url;
    private WebInteractListener webListener;

    public static void browse(Activity activity, String url, Class<? extends WebActivityBase> cls) {
        activity.startActivity(createIntent(activity, url, null, cls));
    }

    /** Opens the page for a result: RESULT_OK and "target_module" when the page opens an app link. */
    public static void browse(Activity activity, String url, String title, int requestCode,
                              Class<? extends WebActivityBase> cls) {
        activity.startActivityForResult(createIntent(activity, url, title, cls), requestCode);
    }

    private static Intent createIntent(Activity activity, String url, String title, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        initViews();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return (webListener != null && webListener.onGetConsoleLog(consoleMessage.message()))
                        || super.onConsoleMessage(consoleMessage);
            }
        });
        setupActionBar();
        initWebViewClient();
    }

    protected void setupActionBar() {
        actionBar = getSupportActionBar();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
    }

    /** The client of the page's loads: app links are handled, a finished page is reported. */
    protected void initWebViewClient() {
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldHandleUrl(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webListener != null) {
                    webListener.onPageFinished();
                }
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    public void setWebListener(WebInteractListener listener) {
        webListener = listener;
    }

    /**
     * Handles an app link: the screen closes with RESULT_OK and the link's target in
     * "target_module". Any other address is left to the WebView (false).
     */
    protected boolean shouldHandleUrl(String url) {
        String target = GuideUrlUtils.resolveUrl(url);
        if (target == null) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("target_module", target);
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    /** Hands the cookies ("name=value") to the WebView for the domain, e.g. ".qq.com". */
    protected void synCookies(String domain, String[] cookies) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(domain, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onActivityFinished() {
    }
}
