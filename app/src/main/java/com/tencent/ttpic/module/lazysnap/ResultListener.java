/*
 * Receives rendered layers and supplies the mask used for filter 127.
 */
package com.tencent.ttpic.module.lazysnap;

import android.graphics.Bitmap;

public interface ResultListener {
    public void onResultReady(Bitmap foreground, Bitmap alpha);

    public Bitmap getMaskBitmap();
}
