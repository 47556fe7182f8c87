/*
 * Carries the fetched bitmap from the posted task to the rotate panel's bitmapCallback, reaching
 * the panel through the fetch task.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class RotatePostTask implements Runnable {

    final RotateFetchTask fetchTask;
    final Bitmap bitmap;

    RotatePostTask(RotateFetchTask rotateFetchTask, Bitmap bitmap) {
        fetchTask = rotateFetchTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fetchTask.rotatePanel.bitmapCallback.onBitmapReady(bitmap); }
}
