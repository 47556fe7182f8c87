package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

/**
 * Holds the bitmap read by BokehBitmapFetchTask and hands it to the panel's callback.
 */
class BitmapPostTask implements Runnable {
    final BokehBitmapFetchTask task;
    final Bitmap bitmap;

    BitmapPostTask(BokehBitmapFetchTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.task.panel.bitmapCallback.onBitmapReady(this.bitmap);
    }
}
