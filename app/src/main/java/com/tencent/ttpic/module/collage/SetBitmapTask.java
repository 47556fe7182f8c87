/*
 * Completion callback that loadItemBitmap hands to BitmapProcessor.processAsync. It stores the
 * processed bitmap at its item index through setItemBitmap, which recycles the replaced bitmap,
 * and then runs the caller's callback. The index is fixed when the task is built.
 */
package com.tencent.ttpic.module.collage;

import android.graphics.Bitmap;

class SetBitmapTask implements Runnable {
    final CollageManager manager;
    final CollageData data;
    final int index;
    final Bitmap bitmap;
    final Runnable callback;

    SetBitmapTask(CollageManager manager, CollageData data, int index, Bitmap bitmap, Runnable callback) {
        this.manager = manager;
        this.data = data;
        this.index = index;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.setItemBitmap(data, index, bitmap);
        if (callback != null) {
            callback.run();
        }
    }
}
