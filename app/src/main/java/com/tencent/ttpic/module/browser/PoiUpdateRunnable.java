package com.tencent.ttpic.module.browser;

/**
 * Redraws the photo list on the UI thread once a section's place name has arrived.
 */
class PoiUpdateRunnable implements Runnable {
    final PoiLookupCallback callback;

    PoiUpdateRunnable(PoiLookupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.notifyDataSetChanged();
    }
}
