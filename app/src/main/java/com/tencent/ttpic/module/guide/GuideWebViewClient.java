/*
 * Watches page loads and link clicks for GuideWebActivity, sharing its isErrorPage, mCanReport,
 * pendingUrl and spinner. A page start shows the spinner and a page finish hides it, while a load
 * error swaps in a bundled error page. Links the activity handles are intercepted, links whose
 * host contains url.cn wait for login, and SSL errors cancel the load.
 */
package com.tencent.ttpic.module.guide;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.net.URL;

class GuideWebViewClient extends WebViewClient {

    final GuideWebActivity activity;

    GuideWebViewClient(GuideWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);
        // Loading the bundled page triggers onPageFinished with that URL, which keeps isErrorPage
        // true.
        view.loadUrl("file:///android_asset/html/error_page.html");
        activity.isErrorPage = true;
        if (activity.mCanReport) {
            ReportInfo reportInfo = ReportInfo.create(10, 2);
            reportInfo.setRet(2);
            DataReport.getInstance().report(reportInfo);
            activity.mCanReport = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.showProgress();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        activity.webView.getSettings().setBlockNetworkImage(false);
        // Other pages clear the error flag and go through shouldHandleUrl; its result is ignored
        // here, so only its side effects such as the report matter.
        if (!"file:///android_asset/html/error_page.html"
                .equalsIgnoreCase(url)) {
            activity.shouldHandleUrl(url);
            activity.isErrorPage = false;
        } else {
            activity.isErrorPage = true;
        }
        activity.hideProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean result = false;

        if (!activity.shouldHandleUrl(url)) {

            String urlHost = "";
            // A malformed URL leaves the host empty, so the link falls through to the default
            // handling.
            try {
                URL tempUrl = new URL(url);
                urlHost = tempUrl.getHost();
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(urlHost)
                    && urlHost.contains("url.cn")) {
                activity.pendingUrl = url;
                // If ensureLoggedIn returns false, the load proceeds through the default handling.
                if (activity.ensureLoggedIn()) {
                    result = true;
                    return result;
                }
            }
        } else {
            result = true;
            return result;
        }

        result = super.shouldOverrideUrlLoading(view, url);

        return result;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (null != handler) {
            handler.cancel();
        }
    }
}
