package com.tencent.ttpic.module.collage.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.tencent.ttpic.module.collage.CollageData;

/**
 * A part of a collage style that draws itself and answers touches: the photo cells and rows
 * (CollageItem) and the texts and images inside them (BaseElement). A style prepares its parts
 * (resources, texts) before it lays them out, and lays them out before they are drawn.
 */
public abstract class CollageItem2 extends CanvasItem {
    /** Layer: parts with a lower zIndex are drawn first. */
    public int zIndex;
    /** Rotation in degrees about the part's centre. */
    public float angle;
    /** The style the part belongs to. */
    public CollageConfig config;
    /** What the part is laid out in: the style's canvas, a photo cell or a row. */
    public CanvasItem parent;

    public abstract void prepare(CollageData data);

    public abstract void layout(CollageData data);

    /** The part at (x, y) in canvas coordinates, this one or one inside it, or null. */
    public abstract CollageItem2 hitTest(float x, float y);

    /** Draws on screen, the canvas origin at (offsetX, offsetY). */
    public abstract void draw(Canvas canvas, CollageData data, int offsetX, int offsetY, Paint paint, Bitmap target);

    /** Draws for output, every length times scale; target is the bitmap being drawn, if any. */
    public abstract void drawScaled(Canvas canvas, CollageData data, float scale, Paint paint, Bitmap target);

    public void init() {
    }

    public void reset() {
    }

    public void release() {
    }

    /**
     * Turns (x, y) by -angle about (centerX, centerY): a canvas point into the part's unrotated
     * frame. With a centre of 0, 0 it turns a move by the same angle.
     */
    protected PointF rotatePoint(float x, float y, float centerX, float centerY) {
        double radians = Math.toRadians(-angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = x - centerX;
        float dy = y - centerY;
        return new PointF((float) (centerX + dx * cos - dy * sin), (float) (centerY + dx * sin + dy * cos));
    }

    protected PointF mapToInner(float x, float y, float centerX, float centerY) {
        return rotatePoint(x, y, centerX, centerY);
    }
}
