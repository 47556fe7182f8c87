package com.tencent.ttpic.module.lazysnap;

/**
 * Snapshot of the pointers of a touch event.
 */
public class TouchState {
    private int pointerCount;
    /**
     * Room for at most 20 pointers, so update needs n of 20 or fewer.
     */
    private float xs[] = new float[20];
    private float ys[] = new float[20];
    private float pressures[] = new float[20];
    private int ids[] = new int[20];
    private int action;
    long timestamp;
    private boolean pressed;
    private float centerX;
    private float centerY;
    private float centerSize;

    private boolean multiTouch;
    private float spanX;
    private float spanY;

    private float spanRadius;
    private boolean spanRadiusCached;

    private float spanSquared;
    private boolean spanSquaredCached;

    private float angle;
    private boolean angleCached;

    /**
     * Copies n pointers and recomputes center and span. n must be at least 1, because index 0 is
     * read even for a single pointer. The cached angle and radius are invalidated at the end.
     */
    final void update(int n, float xs[], float ys[], float pressures[], int ids[], int action,
                      boolean buttonState, long timestamp) {
        this.timestamp = timestamp;
        this.action = action;
        this.pointerCount = n;
        for (int i = 0; i < n; i++) {
            this.xs[i] = xs[i];
            this.ys[i] = ys[i];
            this.pressures[i] = pressures[i];
            this.ids[i] = ids[i];
        }

        pressed = buttonState;

        multiTouch = n >= 2;
        if (multiTouch) {
            // Only the first two pointers count; any further pointers are ignored.
            centerX = (xs[0] + xs[1]) * 0.5f;
            centerY = (ys[0] + ys[1]) * 0.5f;
            centerSize = (pressures[0] + pressures[1]) * 0.5f;
            spanX = Math.abs(xs[1] - xs[0]);
            spanY = Math.abs(ys[1] - ys[0]);
        } else {
            centerX = xs[0];
            centerY = ys[0];
            centerSize = pressures[0];
            spanX = 0.0f;
            spanY = 0.0f;
        }

        angleCached = false;
        spanRadiusCached = false;
        spanSquaredCached = false;
    }

    /** Whether at least two pointers are down. */
    public boolean isMultiTouch() {
        return multiTouch;
    }

    /**
     * Difference of the two fingers in the horizontal coordinate
     */
    public float getSpanX() {
        return multiTouch ? spanX : 0.0f;
    }

    /**
     * Difference of the two fingers in the vertical coordinate
     */
    public float getSpanY() {
        return multiTouch ? spanY : 0.0f;
    }

    // Integer square root of a fixed-point value, bit by bit.
    private int sqrtFixed(int v) {
        int r = 0;
        int s = 15;

        for (int b = 0x8000; b > 0; b >>= 1, s--) {
            int t = ((r << 1) + b) << (s);
            if (v >= t) {
                r += b;
                v = v - t;
            }
        }
        return r;
    }

    /**
     * The square of the distance between the two pointers
     */
    public float getSpanSquared() {
        if (!spanSquaredCached) {
            spanSquared = multiTouch ? spanX * spanX + spanY * spanY : 0.0f;
            spanSquaredCached = true;
        }
        return spanSquared;
    }

    /**
     * Distance between the two pointers forming the gesture in logical screen/pixel metrics.
     */
    public float getSpanRadius() {
        if (!spanRadiusCached) {
            if (!multiTouch) {
                spanRadius = 0.0f;
            } else {
                float spansq = getSpanSquared();
                // Scaling by 256 adds 8 fractional bits, so the root has 4 fractional bits, hence
                // the /16. Spans 3 and 4 give 25, then 6400, root 80, and 80/16 = 5.0. A span
                // above about 2896 px saturates the int cast.
                spanRadius = spansq == 0.0f ? 0.0f : sqrtFixed((int)(spansq * 256.0f)) / 16.0f;

                // The fixed-point root rounds down or saturates, so the radius is raised to at
                // least the larger single span.
                if (spanRadius < spanX) {
                    spanRadius = spanX;
                }
                if (spanRadius < spanY) {
                    spanRadius = spanY;
                }
            }
            spanRadiusCached = true;
        }
        return spanRadius;
    }

    /**
     * The angle between the two pointers forming the gesture in radians.
     */
    public float getAngle() {
        if (!angleCached) {
            if (!multiTouch) {
                angle = 0.0f;
            } else {
                // atan2 gives -π..π, measured from pointer 0 toward pointer 1.
                angle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
            }
            angleCached = true;
        }
        return angle;
    }

    /** X of the single pointer, or the midpoint of the first two pointers */
    public float getCenterX() {
        return centerX;
    }

    /** Y of the single pointer, or the midpoint of the first two pointers */
    public float getCenterY() {
        return centerY;
    }

    public boolean isPressed() {
        return pressed;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
