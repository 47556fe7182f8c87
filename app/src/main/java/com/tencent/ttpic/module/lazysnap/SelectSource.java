/*
 * Supplies a selection bitmap, its path bounds and a foreground bitmap.
 */
package com.tencent.ttpic.module.lazysnap;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface SelectSource {
    public Bitmap getSelectBitmap();

    public Rect getSelectPathRect();

    public Bitmap getForeBitmap();
}
