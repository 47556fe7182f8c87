/*
 * Adapts BitmapCallback to a BitmapSaveTask: once a bitmap is ready, it starts the task with that
 * bitmap as its only argument.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.Bitmap;

import com.tencent.ttpic.util.BitmapSaveTask;

class BitmapTaskCallback implements BitmapCallback {

    final BitmapSaveTask bitmapTask;
    final PhotoEditor editor;

    BitmapTaskCallback(PhotoEditor editor, BitmapSaveTask task) {
        this.editor = editor;
        bitmapTask = task;
    }

    @Override
    public void onBitmapReady(Bitmap bmp) {
        bitmapTask.execute(bmp);
    }
}
