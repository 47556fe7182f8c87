package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

/**
 * Holds the bitmap read by BitmapFetchTask2 and hands it to the panel's callback.
 */
class BitmapPostTask implements Runnable {
    final BitmapFetchTask2 task;
    final Bitmap bitmap;

    BitmapPostTask(BitmapFetchTask2 bitmapFetchTask2, Bitmap bitmap) {
        this.task = bitmapFetchTask2;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.task.panel.bitmapCallback.onBitmapReady(this.bitmap);
    }
}
