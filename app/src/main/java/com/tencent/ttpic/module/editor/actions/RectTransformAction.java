/*
 * Base class for actions that edit a crop rectangle under rotation and flips. setCropRect stores
 * the rectangle with the current flips and rotation undone, and getCropRect applies the rotation
 * and then the flips to hand it back. Coordinates are rotated and mirrored about 0.5, which fits a
 * 0..1 range.
 */
package com.tencent.ttpic.module.editor.actions;

import android.graphics.Matrix;
import android.graphics.RectF;

public abstract class RectTransformAction extends EditorAction {
    private int rotation = 0;
    private int flipHorizontal = 0;
    private int flipVertical = 0;
    protected int orientation;
    protected RectF transformedRect = null;
    protected RectF originalRect  = null;
    private boolean active = true;

    public void setCropRect(final RectF rect) {
        originalRect = new RectF(rect);
        // On the first call transformedRect is null, so only the rotation is undone, not the
        // flips.
        RectF flipped = new RectF(rect);
        if (transformedRect != null) {
            flipped = new RectF(flipRect(flipped, flipHorizontal, flipVertical));
        }
        transformedRect = new RectF(rotateRect(flipped, -rotation));
    }

    public RectF getCropRect() {
        if (transformedRect ==null) {
            return null;
        }
        RectF rect = new RectF(transformedRect);
        rect = rotateRect(rect, rotation);
        rect = flipRect(rect, flipHorizontal,flipVertical);
        return rect;
    }

    /**
     * Shifts rect by -0.5 in place and returns a new rectangle, so callers pass copies. At 90
     * degrees, (0, 0, 0.5, 0.5) becomes (0.5, 0, 1, 0.5).
     */
    private RectF rotateRect(RectF rect, int rotation) {
        RectF dst = new RectF();
        Matrix m = new Matrix();
        final float offset = 0.5f;
        rect.bottom-=offset;
        rect.top-=offset;
        rect.left-=offset;
        rect.right-=offset;
        m.setRotate(rotation);
        m.mapRect(dst, rect);
        dst.bottom += offset;
        dst.top += offset;
        dst.left += offset;
        dst.right += offset;
        return dst;
    }

    private RectF flipRect(RectF rect, int nFlipH, int nFlipV) {
        Matrix flipH = new Matrix();
        Matrix flipV = new Matrix();
        // Here x maps to 1 - x, and flipV maps y to 1 - y; mapRect works in place and re-sorts the
        // edges, so (0.1, 0, 0.3, 1) mirrors to (0.7, 0, 0.9, 1).
        flipH.setValues(new float[]{-1, 0, 1, 0, 1, 0, 0, 0, 1});
        flipV.setValues(new float[]{1,0,0, 0, -1,1, 0, 0,1});
        if (nFlipH%2==1) {
            flipV.mapRect(rect);
        }

        if (nFlipV%2==1) {
            flipH.mapRect(rect);
        }
        return rect;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

}
