/*
 * Carries the fetched bitmap from the posted task to the panel's bitmapCallback, reaching the
 * panel through the fetch task.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class MosaicPostTask implements Runnable {

    final MosaicFetchTask fetchTask;
    final Bitmap bitmap;

    MosaicPostTask(MosaicFetchTask mosaicFetchTask, Bitmap bitmap) {
        fetchTask = mosaicFetchTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fetchTask.mosaicPanel.bitmapCallback.onBitmapReady(bitmap);
    }
}
