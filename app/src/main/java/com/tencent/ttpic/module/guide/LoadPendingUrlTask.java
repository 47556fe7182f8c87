/*
 * Runnable that loads the activity's pendingUrl into its web view, and skips the load when the
 * view is null.
 */
package com.tencent.ttpic.module.guide;

class LoadPendingUrlTask implements Runnable {

    final GuideWebActivity activity;

    LoadPendingUrlTask(GuideWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.webView != null)
            activity.webView.loadUrl(activity.pendingUrl);
    }
}
