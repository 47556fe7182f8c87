package com.micro.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for the imaging engine's native image (com.micro.filter.QImage): the pixels live in an
 * android.graphics.Bitmap in memory, either a copy of its own or a bitmap it is bound to.
 */
public class QImage {

    private Bitmap pixels;
    private final boolean bound;

    private QImage(Bitmap pixels, boolean bound) {
        this.pixels = pixels;
        this.bound = bound;
    }

    /** An image holding its own ARGB_8888 copy of bitmap. */
    public static QImage Bitmap2QImage(Bitmap bitmap) {
        return new QImage(bitmap.copy(Bitmap.Config.ARGB_8888, true), false);
    }

    /** An image that works on bitmap's own pixels until UnBindBitmap. */
    public static QImage BindBitmap(Bitmap bitmap) {
        return new QImage(bitmap, true);
    }

    public void UnBindBitmap(Bitmap bitmap) {
        if (bound && pixels == bitmap) {
            pixels = null;
        }
    }

    /**
     * Copies the pixels into bitmap, scaled when the sizes differ. The engine writes an immutable
     * bitmap too, which Java can't: one keeps its pixels, as the stand-in's filters pass them
     * through unchanged anyway.
     */
    public void ToBitmap(Bitmap bitmap) {
        if (pixels == null || pixels == bitmap || !bitmap.isMutable()) {
            return;
        }
        if (bitmap.getWidth() == pixels.getWidth() && bitmap.getHeight() == pixels.getHeight()) {
            int[] row = new int[pixels.getWidth() * pixels.getHeight()];
            pixels.getPixels(row, 0, pixels.getWidth(), 0, 0, pixels.getWidth(), pixels.getHeight());
            bitmap.setPixels(row, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            new Canvas(bitmap).drawBitmap(pixels, null,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
    }

    /** Reloads the edited region from the engine; the stand-in's pixels are already current. */
    public void nativeUpdateROI() {
    }

    public int getWidth() {
        return pixels != null ? pixels.getWidth() : 0;
    }

    public int getHeight() {
        return pixels != null ? pixels.getHeight() : 0;
    }

    public void Dispose() {
        if (!bound && pixels != null) {
            pixels.recycle();
        }
        pixels = null;
    }
}
