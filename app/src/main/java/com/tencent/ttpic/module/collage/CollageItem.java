/*
 * One picture cell of a collage: its source path, decoded bitmap, rotation in degrees and target
 * size, where width 0 means the bitmap was stored unprocessed.
 */
package com.tencent.ttpic.module.collage;

import android.graphics.Bitmap;

public class CollageItem {
    public int index;
    public Bitmap bitmap;
    public String path;
    public long sourceTime;
    public long timestamp;
    public double[] matrix;
    public float rotation;
    public int width;
    public int height;
    public String name;
}
