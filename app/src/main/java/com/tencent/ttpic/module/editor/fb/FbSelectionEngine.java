package com.tencent.ttpic.module.editor.fb;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.microrapid.opencv.LazyPaintSelect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A selection on a picture, drawn with brush strokes: foreground strokes add to it, background
 * strokes take from it. The picture and the selection's alpha (one ARGB pixel a picture pixel,
 * alpha 255 where selected) are kept here; a subclass works the strokes into the selection.
 * Methods may be called from any thread.
 */
public abstract class FbSelectionEngine {

    private final List<FbViewListener> listeners = new CopyOnWriteArrayList<FbViewListener>();
    /** The picture, ARGB_8888. */
    protected Bitmap source;
    /** The selection in its alpha, the picture's size. */
    protected Bitmap selection;
    private final Rect bounds = new Rect();

    protected FbSelectionEngine(Bitmap bitmap) {
        source = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        selection = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void addListener(FbViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FbViewListener listener) {
        listeners.remove(listener);
    }

    /** A stroke segment in picture pixels; mode is FbSelectionController.MODE_PEN or MODE_ERASER. */
    public abstract void addStroke(int mode, float x1, float y1, float x2, float y2, float width);

    /** Drops the strokes: the selection goes back to where it started. */
    public abstract void reset();

    /** Drops the strokes and the selection it started from: nothing is selected. */
    public abstract void clear();

    /** Writes the selection of the strokes so far into selection's alpha. */
    protected abstract void computeSelection(Bitmap selection);

    /**
     * Works out the selection from the strokes so far and tells the listeners.
     */
    public void update() {
        if (selection == null) {
            return;
        }
        for (FbViewListener listener : listeners) {
            listener.onProgressVisibilityChanged(true);
        }
        boolean wasSelected = false;
        boolean selected = false;
        synchronized (this) {
            // Released meanwhile: nothing to work out, but the progress still ends.
            if (selection != null) {
                wasSelected = !bounds.isEmpty();
                computeSelection(selection);
                measure();
                selected = !bounds.isEmpty();
            }
        }
        for (FbViewListener listener : listeners) {
            listener.onProgressVisibilityChanged(false);
            if (selected != wasSelected) {
                listener.onSelectModeChanged(selected);
            }
        }
    }

    private void measure() {
        int w = selection.getWidth();
        int h = selection.getHeight();
        int[] pixels = new int[w * h];
        selection.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w;
        int top = h;
        int right = 0;
        int bottom = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x + 1);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (left < right) {
            bounds.set(left, top, right, bottom);
        } else {
            bounds.setEmpty();
        }
    }

    public int getWidth() {
        return source.getWidth();
    }

    public int getHeight() {
        return source.getHeight();
    }

    /** The picture itself, owned by the engine. */
    public synchronized Bitmap getSourceBitmap() {
        return source;
    }

    /** The bounds of the selection in picture pixels, empty when nothing is selected. */
    public synchronized Rect getSelectionRect() {
        return new Rect(bounds);
    }

    public synchronized Rect getBounds() {
        return getSelectionRect();
    }

    public synchronized int getOffsetX() {
        return bounds.left;
    }

    public synchronized int getOffsetY() {
        return bounds.top;
    }

    /**
     * A new copy of the picture with the selection cut away: opaque outside it, clear inside.
     */
    public synchronized Bitmap getMaskBitmap() {
        if (source == null) {
            return null;
        }
        Bitmap result = withSelectionAlpha();
        LazyPaintSelect.reverseBitmapAlpha(result);
        return result;
    }

    /** A new copy of the picture cut out by the selection, or null when nothing is selected. */
    public synchronized Bitmap getResultBitmap() {
        if (source == null || bounds.isEmpty()) {
            return null;
        }
        return withSelectionAlpha();
    }

    /**
     * A new bitmap of the selection's bounds whose alpha is the selection there (at getOffsetX,
     * getOffsetY of the picture), or null when nothing is selected.
     */
    public synchronized Bitmap getBitmap() {
        if (selection == null || bounds.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(selection, bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    /**
     * The selection to show over the picture: the selected part in a light half-transparent tint.
     */
    public synchronized Bitmap getOverlayBitmap() {
        if (selection == null) {
            return null;
        }
        int w = selection.getWidth();
        int h = selection.getHeight();
        int[] pixels = new int[w * h];
        selection.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((pixels[i] >>> 24) / 2 << 24) | 0x00ffffff;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private Bitmap withSelectionAlpha() {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        LazyPaintSelect.maskBitmapAlpha(result, selection);
        return result;
    }

    public synchronized void release() {
        listeners.clear();
        if (source != null) {
            source.recycle();
            source = null;
        }
        if (selection != null) {
            selection.recycle();
            selection = null;
        }
        bounds.setEmpty();
    }
}
