/*
 * Forwards each bitmap delivered through BitmapCallback to a BitmapSaveTask by calling execute
 * with it.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.Bitmap;

import com.tencent.ttpic.util.BitmapSaveTask;

class BitmapTaskRelay implements BitmapCallback {

    final BitmapSaveTask bitmapTask;
    final PhotoEditor editor;

    BitmapTaskRelay(PhotoEditor editor, BitmapSaveTask task) {
        this.editor = editor;
        bitmapTask = task;
    }

    @Override
    public void onBitmapReady(Bitmap bmp) {
        bitmapTask.execute(bmp);
    }
}
