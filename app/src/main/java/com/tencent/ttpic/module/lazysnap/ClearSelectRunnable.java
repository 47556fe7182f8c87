/*
 * Drops the select field view's mask and source bitmaps, passing false to each; pauseSelectField
 * queues it on that view.
 */
package com.tencent.ttpic.module.lazysnap;

class ClearSelectRunnable implements Runnable {

    final LazySnapFragment fragment;

    ClearSelectRunnable(LazySnapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.selectFieldView.setMaskBitmap(null, false);
        fragment.selectFieldView.setSourceBitmap(null, false);
    }
}
