package com.tencent.ttpic.module.lazysnap;

/**
 * A point of a touch, in the coordinates of the view touched.
 */
public class TouchPoint {
    public final float x;
    public final float y;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
