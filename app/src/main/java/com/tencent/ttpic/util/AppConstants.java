package com.tencent.ttpic.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Image size limits and switches shared by the editors.
 */
public class AppConstants {

    /** Largest picture the effect screens load. */
    public static final int MAX_WIDTH = 960;
    public static final int MAX_HEIGHT = 960;

    /** Largest picture the cut-out screen loads. */
    public static final int MAX_IMAGE_WIDTH = 960;
    public static final int MAX_IMAGE_HEIGHT = 960;

    /** Size the brush masks are scaled against. */
    public static final int maxImageWidth = 960;
    public static final int maxImageHeight = 960;

    /** A saved picture smaller than this on both sides is scaled up to MIN_WIDTH wide. */
    public static final int MIN_WIDTH = 320;
    public static final int MIN_HEIGHT = 320;

    /** Short side of the cached cut-out masks. */
    public static final int snapMaskSize = 480;

    /** Lets the native engine be used where the device supports it. */
    public static boolean nativeEnabled = true;

    /**
     * Draws overlay onto target at (x, y) with the overlay blend mode. An alpha of -1 keeps the
     * overlay's own opacity; 0 to 255 sets it.
     */
    public static void drawOverlay(Bitmap target, Bitmap overlay, int x, int y, int alpha) {
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        if (alpha >= 0) {
            paint.setAlpha(alpha);
        }
        canvas.drawBitmap(overlay, x, y, paint);
    }
}
