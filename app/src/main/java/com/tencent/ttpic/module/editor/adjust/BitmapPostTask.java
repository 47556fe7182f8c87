package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

/**
 * Holds the bitmap read by BokehBitmapFetchTask and hands it to the panel's callback.
 */
class BitmapPostTask implements Runnable {
    final BokehBitmapFetchTask task;
    final Bitmap bitmap;

    BitmapPostTask(BokehBitmapFetchTask bitmapFetchTask2, Bitmap bitmap) {
        this.task = bitmapFetchTask2;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.task.panel.bitmapCallback.onBitmapReady(this.bitmap);
    }
}
