/*
 * Single-method callback through which a finished Bitmap is handed back.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
