/*
 * Pinch-zoom handler for a scaleable image view. It pans by how far the pinch focus moved, scales
 * about that focus, recomputes the display rectangle from the photo rectangle and redraws. The
 * view's updateMatrix runs when the pinch ends. Unlike the paint version, it leaves the path list
 * alone.
 */
package com.tencent.ttpic.module.editor.actions;

import android.view.ScaleGestureDetector;

/**
 * Scale Gesture Event Handler
 */
class ScaleImageGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    
    final ScaleableImageView view;
    
    ScaleImageGestureListener(ScaleableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();

        // A NaN or infinite factor leaves the matrix unchanged, but true is still returned so the
        // gesture goes on.
        if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
            final float cx = detector.getFocusX();
            final float cy = detector.getFocusY();
            final float dx = cx - view.pivotX;
            final float dy = cy - view.pivotY;

            view.transformMatrix.postTranslate(dx, dy);
            view.pivotX = cx;
            view.pivotY = cy;

            view.transformMatrix.postScale(scaleFactor, scaleFactor, cx, cy);
            view.transformMatrix.mapRect(view.displayRect, view.photoRect);
            view.invalidate();
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.pivotX = detector.getFocusX();
        view.pivotY = detector.getFocusY();
        return true;
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        view.updateMatrix();
    }
}
