package com.tencent.ttpic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * WebP pictures held in memory, decoded by the platform.
 */
public class WebpUtils {

    /**
     * Puts the picture's size into width[0] and height[0]; false when data is not a picture.
     */
    public static boolean getSize(byte[] data, int[] width, int[] height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        width[0] = options.outWidth;
        height[0] = options.outHeight;
        return true;
    }

    public static Bitmap decode(byte[] data) {
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
