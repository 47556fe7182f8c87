/*
 * Runnable that stores a bitmap in the view's renderer as the capture target that onDrawFrame
 * hands to GLSLRender.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.Bitmap;

class BitmapUploadTask implements Runnable {

    final Bitmap bitmap;
    final PhotoView view;

    BitmapUploadTask(PhotoView view, Bitmap bmp) {
        this.view = view;
        bitmap = bmp;
    }

    @Override
    public void run() {
        view.renderer.setCaptureBitmap(bitmap);
    }
}
