package com.tencent.ttpic.module.editor.actions;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the tool views laid over the photo (crop, paint, text, tilt). It is given the photo's
 * size and fits the photo into itself as the photo view does, so touches and drawing line up with
 * the photo shown underneath.
 */
public class FullscreenToolView extends View {

    /**
     * Where the photo is shown in this view.
     */
    protected final RectF photoBounds = new RectF();
    /**
     * The photo's own size, as a rect at the origin.
     */
    protected final RectF photoRect = new RectF();
    /**
     * Photo pixels to view pixels, and back.
     */
    protected final Matrix photoMatrix = new Matrix();
    protected final Matrix inverseMatrix = new Matrix();
    private int originalWidth;
    private int originalHeight;

    public FullscreenToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * bounds is the photo's size as the photo view reports it (a rect at the origin).
     */
    public void setPhotoBounds(RectF bounds) {
        photoRect.set(bounds);
        resetLayout();
    }

    /**
     * The size of the photo file, shown as the crop's size; 0 leaves the photo's own size.
     */
    public void setOriginalSize(int width, int height) {
        originalWidth = width;
        originalHeight = height;
    }

    public int getOriginalWidth() {
        return originalWidth > 0 ? originalWidth : Math.round(photoRect.width());
    }

    public int getOriginalHeight() {
        return originalHeight > 0 ? originalHeight : Math.round(photoRect.height());
    }

    public float getPhotoWidth() {
        return photoRect.width();
    }

    public float getPhotoHeight() {
        return photoRect.height();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetLayout();
    }

    /**
     * Fits the photo into the view again, after a size change of either.
     */
    public void resetLayout() {
        if (getWidth() > 0 && getHeight() > 0 && !photoRect.isEmpty()) {
            photoMatrix.setRectToRect(photoRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            photoMatrix.mapRect(photoBounds, photoRect);
            photoMatrix.invert(inverseMatrix);
            resetCropRect();
        }
        invalidate();
    }

    /**
     * Called once the photo has its place in the view; tools that start from a default rect set it
     * here.
     */
    public void resetCropRect() {
    }

    /**
     * rect in view pixels as fractions (0 to 1) of where the photo is shown.
     */
    protected void toNormalizedRect(RectF rect, RectF normalized) {
        normalized.set((rect.left - photoBounds.left) / photoBounds.width(),
                (rect.top - photoBounds.top) / photoBounds.height(),
                (rect.right - photoBounds.left) / photoBounds.width(),
                (rect.bottom - photoBounds.top) / photoBounds.height());
    }

    /**
     * A view point in photo pixels.
     */
    protected void mapTouchPoint(float x, float y, PointF point) {
        float[] pts = new float[]{x, y};
        inverseMatrix.mapPoints(pts);
        point.set(pts[0], pts[1]);
    }
}
