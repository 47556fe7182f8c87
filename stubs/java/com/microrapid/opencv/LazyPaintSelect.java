package com.microrapid.opencv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Stand-in for the cut-out selection engine (com.microrapid.opencv.LazyPaintSelect), native code
 * that grows a selection from brush strokes and is not rebuilt. Here the selection is just the
 * painted strokes, kept in an alpha mask; the static helpers do the plain alpha operations their
 * names tell and pass other pixels through unchanged.
 */
public class LazyPaintSelect {

    /** Mode 1 adds strokes to the selection; any other mode erases them. */
    private int mode = 1;
    private Bitmap selection;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LazyPaintSelect(Bitmap image) {
        selection = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ALPHA_8);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized void addStroke(int x1, int y1, int x2, int y2, double width) {
        if (selection == null) {
            return;
        }
        paint.setStrokeWidth((float) width);
        paint.setColor(Color.BLACK);
        paint.setXfermode(mode == 1 ? null : new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        new Canvas(selection).drawLine(x1, y1, x2, y2, paint);
    }

    public void computeSelection() {
    }

    /** Writes the selection into bitmap's alpha: opaque where selected, clear elsewhere. */
    public synchronized void drawSelection(Bitmap bitmap) {
        if (selection != null) {
            maskBitmapAlpha(bitmap, selection);
        }
    }

    public void finishSelection() {
    }

    public synchronized void release() {
        if (selection != null) {
            selection.recycle();
            selection = null;
        }
    }

    /** Prepares bitmap's alpha for the engine; nothing to prepare here. */
    public static void FormatAlphaBitmap(Bitmap bitmap) {
    }

    /** Prepares a grey copy for the manga filter, which is not rebuilt. */
    public static void SmoothBitmapForManga(Bitmap bitmap) {
    }

    /** Blends a filter result into the selection view; the filter is not rebuilt. */
    public static void ProcessBitmap(Bitmap result, Bitmap target) {
    }

    /** Inverts bitmap's alpha. */
    public static void reverseBitmapAlpha(Bitmap bitmap) {
        if (!bitmap.isMutable()) {
            return;
        }
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0x00ffffff) | ((255 - (pixels[i] >>> 24)) << 24);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** Gives bitmap the alpha of mask, scaled to bitmap's size. */
    public static void maskBitmapAlpha(Bitmap bitmap, Bitmap mask) {
        if (!bitmap.isMutable()) {
            return;
        }
        int[] pixels = pixelsOf(bitmap);
        int[] alpha = pixelsOf(Bitmap.createScaledBitmap(mask, bitmap.getWidth(), bitmap.getHeight(), true));
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0x00ffffff) | (alpha[i] & 0xff000000);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The alpha of mask's crop (top, bottom, left, right as fractions of its size), scaled to
     * width x height, one byte a pixel. srcWidth and srcHeight are the photo's size, which mask
     * covers whole.
     */
    public static byte[] getSrcAlphaBytes(Bitmap mask, int srcWidth, int srcHeight, int width, int height,
            float top, float bottom, float left, float right) {
        Rect crop = new Rect(Math.round(left * mask.getWidth()), Math.round(top * mask.getHeight()),
                Math.round(right * mask.getWidth()), Math.round(bottom * mask.getHeight()));
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(mask, crop, new Rect(0, 0, width, height), null);
        int[] pixels = pixelsOf(scaled);
        scaled.recycle();
        byte[] bytes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            bytes[i] = (byte) (pixels[i] >>> 24);
        }
        return bytes;
    }

    private static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
