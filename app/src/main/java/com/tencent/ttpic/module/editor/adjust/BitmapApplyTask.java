/*
 * Runnable that BitmapFetchTask posts to the photo view; it hands the fetched preview bitmap to
 * the tool's photoListener through onBitmapReady.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class BitmapApplyTask implements Runnable {

    final BitmapFetchTask fetchTask;
    final Bitmap bitmap;

    BitmapApplyTask(BitmapFetchTask bitmapFetchTask, Bitmap bitmap) {
        this.fetchTask = bitmapFetchTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fetchTask.outer.photoListener.onBitmapReady(bitmap);
    }
}
