package com.tencent.ttpic.module.lazysnap;

import android.graphics.Bitmap;

import com.microrapid.opencv.LazyPaintSelect;
import com.tencent.ttpic.module.editor.fb.FbSelectionController;
import com.tencent.ttpic.module.editor.fb.FbSelectionEngine;

/**
 * The selection engine of the cut-out: strokes go to LazyPaintSelect, which grows the selection
 * from them. A selection cached for the photo can be the starting point.
 */
public class LazySelectionEngine extends FbSelectionEngine {

    private LazyPaintSelect paintSelect;
    /** The selection the strokes start from (its alpha), or null for an empty one. */
    private Bitmap startMask;

    /** The engine keeps a copy of bitmap; the caller may recycle it. */
    public LazySelectionEngine(Bitmap bitmap) {
        super(bitmap);
        paintSelect = new LazyPaintSelect(source);
    }

    @Override
    public synchronized void addStroke(int mode, float x1, float y1, float x2, float y2, float width) {
        if (paintSelect != null) {
            paintSelect.setMode(mode == FbSelectionController.MODE_PEN ? 1 : 0);
            paintSelect.addStroke(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2), width);
        }
    }

    @Override
    public synchronized void reset() {
        if (paintSelect == null) {
            return;
        }
        paintSelect.release();
        paintSelect = new LazyPaintSelect(source);
        if (startMask != null) {
            paintSelect.setSelection(startMask);
        }
    }

    @Override
    public synchronized void clear() {
        if (startMask != null) {
            startMask.recycle();
            startMask = null;
        }
        reset();
    }

    @Override
    protected void computeSelection(Bitmap selection) {
        if (paintSelect != null) {
            paintSelect.computeSelection();
            paintSelect.drawSelection(selection);
            paintSelect.finishSelection();
        }
    }

    /**
     * Starts the selection over from a cached one: data holds width x height alpha bytes of the
     * whole original photo, of which this engine's picture is the crop (top, bottom, left, right
     * as fractions). The strokes so far are dropped.
     */
    public synchronized void applyCachedMask(byte[] data, int width, int height,
            float top, float bottom, float left, float right) {
        if (paintSelect == null || data.length < width * height) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = Math.min(height - 1, (int) ((top + (bottom - top) * (y + 0.5f) / h) * height));
            for (int x = 0; x < w; x++) {
                int sx = Math.min(width - 1, (int) ((left + (right - left) * (x + 0.5f) / w) * width));
                pixels[y * w + x] = (data[sy * width + sx] & 0xff) << 24;
            }
        }
        if (startMask != null) {
            startMask.recycle();
        }
        startMask = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        reset();
    }

    @Override
    public synchronized void release() {
        if (paintSelect != null) {
            paintSelect.release();
            paintSelect = null;
        }
        if (startMask != null) {
            startMask.recycle();
            startMask = null;
        }
        super.release();
    }
}
