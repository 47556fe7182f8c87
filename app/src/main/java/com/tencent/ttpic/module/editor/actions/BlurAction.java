package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Depth-of-field blur: everything outside a sharp region is blurred. The kinds differ in the
 * region's shape; the tilt view over the photo places it, and every change, like a new level or
 * bokeh shape, hands a new Region to the session.
 */
public abstract class BlurAction extends EditorAction implements TiltTouchView.OnRegionChangeListener {

    protected TiltTouchView tiltView;
    /**
     * 0 regular, 1 circle, 2 star, 3 heart: the shape of the out-of-focus highlights.
     */
    protected int shapeType;
    /**
     * 0 to 1, how strong the blur is.
     */
    protected float level = 0.5f;

    public BlurAction() {
        undoable = false;
    }

    /**
     * The tilt view mode of this kind of blur.
     */
    protected abstract int getMode();

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    @Override
    protected void onStart() {
        tiltView = viewFactory.createTiltView();
        tiltView.setMode(getMode());
        tiltView.setListener(this);
        applyBlur();
    }

    @Override
    protected void onStop() {
        if (tiltView != null) {
            tiltView.setListener(null);
        }
    }

    @Override
    public void onRegionChanged(TiltTouchView view) {
        applyBlur();
    }

    /**
     * Hands the region as the tilt view shows it, with the current level and shape, to the
     * session; the finish listener hears of it first.
     */
    public void applyBlur() {
        notifyFinished();
        PointF centre = tiltView != null ? tiltView.getCentre() : new PointF(0.5f, 0.5f);
        float radius = tiltView != null ? tiltView.getRadius() : 0.25f;
        showResult(new Region(getMode(), centre.x, centre.y, radius, level, shapeType), true, true);
    }

    /**
     * A blur setting: the sharp region (centre in fractions of the photo, size in fractions of its
     * shorter side), the level and the highlight shape.
     */
    public static class Region implements ActionResult {
        public final int mode;
        public final float centreX;
        public final float centreY;
        public final float radius;
        public final float level;
        public final int shapeType;

        public Region(int mode, float centreX, float centreY, float radius, float level, int shapeType) {
            this.mode = mode;
            this.centreX = centreX;
            this.centreY = centreY;
            this.radius = radius;
            this.level = level;
            this.shapeType = shapeType;
        }

        /**
         * photo blurred outside the region, with a soft edge half the region's size wide.
         */
        public Bitmap applyTo(Bitmap photo) {
            int width = photo.getWidth();
            int height = photo.getHeight();
            // The higher the level, the smaller the step.
            int[] soft = blurredPixels(photo, Math.max(2, Math.round(2 + level * 14)));
            int[] sharp = new int[width * height];
            photo.getPixels(sharp, 0, width, 0, 0, width, height);
            float size = Math.max(1f, radius * Math.min(width, height));
            float cx = centreX * width;
            float cy = centreY * height;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float d;
                    if (mode == TiltTouchView.MODE_PARALLEL) {
                        d = Math.abs(y - cy) / size;
                    } else {
                        float dy = mode == TiltTouchView.MODE_ELLIPSE ? (y - cy) / TiltTouchView.ELLIPSE_RATIO : y - cy;
                        d = (float) Math.hypot(x - cx, dy) / size;
                    }
                    float keep = Math.max(0f, Math.min(1f, (1.5f - d) / 0.5f));
                    int i = y * width + x;
                    soft[i] = mix(soft[i], sharp[i], keep);
                }
            }
            return Bitmap.createBitmap(soft, width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * The pixels of photo blurred by scaling it down by factor and back up.
         */
        public static int[] blurredPixels(Bitmap photo, int factor) {
            int width = photo.getWidth();
            int height = photo.getHeight();
            Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, width / factor),
                    Math.max(1, height / factor), true);
            Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
            if (small != photo && small != blurred) {
                small.recycle();
            }
            int[] pixels = new int[width * height];
            blurred.getPixels(pixels, 0, width, 0, 0, width, height);
            if (blurred != photo) {
                blurred.recycle();
            }
            return pixels;
        }

        /**
         * Each channel of a moved towards b by t (0 to 1).
         */
        public static int mix(int a, int b, float t) {
            if (t <= 0f) {
                return a;
            } else if (t >= 1f) {
                return b;
            }
            int out = 0;
            for (int shift = 0; shift <= 24; shift += 8) {
                int ca = (a >>> shift) & 0xff;
                int cb = (b >>> shift) & 0xff;
                out |= Math.round(ca + (cb - ca) * t) << shift;
            }
            return out;
        }
    }
}
