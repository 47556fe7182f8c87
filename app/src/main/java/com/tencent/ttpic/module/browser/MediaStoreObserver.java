/*
 * Only sets the fragment's mediaChanged flag when observed content changes, running on the
 * supplied handler's thread; it does no reloading itself.
 */
package com.tencent.ttpic.module.browser;

import android.database.ContentObserver;
import android.os.Handler;

class MediaStoreObserver extends ContentObserver {

    final LocalClusterPhotoListFragment fragment;

    public MediaStoreObserver(LocalClusterPhotoListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        fragment.mediaChanged = true;
    }
}
