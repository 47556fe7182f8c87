package com.microrapid.opencv;

import android.graphics.Bitmap;

/**
 * Stand-in for the cut-out selection engine (com.microrapid.opencv.LazyPaintSelect), native code
 * that grows a selection from brush strokes and is not rebuilt. Here the selection is just the
 * painted strokes, kept as one alpha byte a pixel; the static helpers do the plain alpha operations
 * their names tell and pass other pixels through unchanged. Pixels are read and written as arrays,
 * not drawn, so every host gives the same results.
 */
public class LazyPaintSelect {

    /** Mode 1 adds strokes to the selection; any other mode erases them. */
    private int mode = 1;
    private byte[] selection;
    private final int width;
    private final int height;

    public LazyPaintSelect(Bitmap image) {
        width = image.getWidth();
        height = image.getHeight();
        selection = new byte[width * height];
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** A round-capped line width pixels wide from (x1, y1) to (x2, y2). */
    public synchronized void addStroke(int x1, int y1, int x2, int y2, double width) {
        if (selection == null) {
            return;
        }
        double r = Math.max(width / 2, 0.5);
        byte value = (byte) (mode == 1 ? 255 : 0);
        int left = Math.max(0, (int) Math.floor(Math.min(x1, x2) - r));
        int right = Math.min(this.width - 1, (int) Math.ceil(Math.max(x1, x2) + r));
        int top = Math.max(0, (int) Math.floor(Math.min(y1, y2) - r));
        int bottom = Math.min(height - 1, (int) Math.ceil(Math.max(y1, y2) + r));
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = dx * dx + dy * dy;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                double t = length == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / length;
                t = Math.max(0, Math.min(1, t));
                double ex = x - (x1 + t * dx);
                double ey = y - (y1 + t * dy);
                if (ex * ex + ey * ey <= r * r) {
                    selection[y * this.width + x] = value;
                }
            }
        }
    }

    /** Starts the selection over from mask's alpha, scaled to the image's size. */
    public synchronized void setSelection(Bitmap mask) {
        if (selection == null) {
            return;
        }
        int[] alpha = pixelsOf(mask, width, height);
        for (int i = 0; i < selection.length; i++) {
            selection[i] = (byte) (alpha[i] >>> 24);
        }
    }

    public void computeSelection() {
    }

    /** Writes the selection into bitmap's alpha: opaque where selected, clear elsewhere. */
    public synchronized void drawSelection(Bitmap bitmap) {
        if (selection == null || !bitmap.isMutable()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = pixelsOf(bitmap);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = selection[(y * height / h) * width + x * width / w] & 0xff;
                pixels[y * w + x] = (pixels[y * w + x] & 0x00ffffff) | (a << 24);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void finishSelection() {
    }

    public synchronized void release() {
        selection = null;
    }

    /** Prepares bitmap's alpha for the engine; nothing to prepare here. */
    public static void FormatAlphaBitmap(Bitmap bitmap) {
    }

    /** Prepares a grey copy for the manga filter, which is not rebuilt. */
    public static void SmoothBitmapForManga(Bitmap bitmap) {
    }

    /**
     * Lays result under target: target's pixels are blended over result's (scaled to target's
     * size) by their alpha, and target ends opaque where result is.
     */
    public static void ProcessBitmap(Bitmap result, Bitmap target) {
        if (result == null || target == null || !target.isMutable()) {
            return;
        }
        int[] top = pixelsOf(target);
        int[] under = pixelsOf(result, target.getWidth(), target.getHeight());
        for (int i = 0; i < top.length; i++) {
            int a = top[i] >>> 24;
            int b = under[i] >>> 24;
            int outA = a + b * (255 - a) / 255;
            if (outA == 0) {
                top[i] = 0;
                continue;
            }
            int pixel = outA << 24;
            for (int shift = 0; shift < 24; shift += 8) {
                int c = ((top[i] >> shift) & 0xff) * a + ((under[i] >> shift) & 0xff) * b * (255 - a) / 255;
                pixel |= Math.min(255, c / outA) << shift;
            }
            top[i] = pixel;
        }
        target.setPixels(top, 0, target.getWidth(), 0, 0, target.getWidth(), target.getHeight());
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
        int[] alpha = pixelsOf(mask, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0x00ffffff) | (alpha[i] & 0xff000000);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The alpha of a photo srcWidth x srcHeight of which mask covers the crop (top, bottom, left,
     * right as fractions of the photo), scaled to width x height, one byte a pixel; outside the
     * crop it is 0.
     */
    public static byte[] getSrcAlphaBytes(Bitmap mask, int srcWidth, int srcHeight, int width, int height,
            float top, float bottom, float left, float right) {
        int[] pixels = pixelsOf(mask);
        int mw = mask.getWidth();
        int mh = mask.getHeight();
        byte[] bytes = new byte[width * height];
        for (int y = 0; y < height; y++) {
            float fy = (y + 0.5f) / height;
            if (fy < top || fy >= bottom) {
                continue;
            }
            int my = Math.min(mh - 1, (int) ((fy - top) / (bottom - top) * mh));
            for (int x = 0; x < width; x++) {
                float fx = (x + 0.5f) / width;
                if (fx >= left && fx < right) {
                    int mx = Math.min(mw - 1, (int) ((fx - left) / (right - left) * mw));
                    bytes[y * width + x] = (byte) (pixels[my * mw + mx] >>> 24);
                }
            }
        }
        return bytes;
    }

    private static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** bitmap's pixels scaled to width x height, nearest pixel. */
    private static int[] pixelsOf(Bitmap bitmap, int width, int height) {
        int[] source = pixelsOf(bitmap);
        int sw = bitmap.getWidth();
        int sh = bitmap.getHeight();
        if (sw == width && sh == height) {
            return source;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = source[(y * sh / height) * sw + x * sw / width];
            }
        }
        return pixels;
    }
}
