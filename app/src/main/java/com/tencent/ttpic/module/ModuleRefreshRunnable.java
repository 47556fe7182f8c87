/*
 * Refreshes the main page view after the guide is shown, and does nothing until ModuleInitRunnable
 * has built that view.
 */
package com.tencent.ttpic.module;

class ModuleRefreshRunnable implements Runnable {
    final MainActivity activity;

    ModuleRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (null != activity.moduleView) {
            activity.moduleView.refresh();
        }
    }

}
