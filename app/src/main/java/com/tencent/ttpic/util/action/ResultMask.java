package com.tencent.ttpic.util.action;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Result of a cut-out selection: the mask, where it sits on the picture, and its bounds.
 */
public class ResultMask implements ActionResult {
    public Bitmap bitmap;
    public int offsetX;
    public int offsetY;
    public Rect bounds;
    /**
     * The size of the picture the selection was made on, which the mask's place refers to.
     */
    public int width;
    public int height;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResultInfo(int offsetX, int offsetY, Rect bounds) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bounds = bounds;
    }

    public void setPictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
