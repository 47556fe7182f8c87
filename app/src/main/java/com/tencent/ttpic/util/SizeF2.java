package com.tencent.ttpic.util;

/**
 * A width and height that may be fractional.
 */
public class SizeF2 {
    public float width;
    public float height;

    public SizeF2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * True when both sides are positive.
     */
    public boolean isValid() {
        return width > 0 && height > 0;
    }
}
