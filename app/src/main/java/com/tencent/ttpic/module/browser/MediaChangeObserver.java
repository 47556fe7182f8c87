/*
 * On any content change it only flags the activity to reload on resume; the reload itself is left
 * to BrowserActivity.
 */
package com.tencent.ttpic.module.browser;

import android.database.ContentObserver;
import android.os.Handler;

class MediaChangeObserver extends ContentObserver {
    final BrowserActivity activity;

    public MediaChangeObserver(BrowserActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshOnResume = true;
    }
}
