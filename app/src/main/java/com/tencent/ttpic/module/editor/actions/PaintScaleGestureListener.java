/*
 * Pinch-zoom handler for the paint view that writes directly into the view's transform matrix,
 * pivot and display rectangle. When a pinch starts, it drops the stroke being drawn and removes
 * the last entry from the path list.
 */
package com.tencent.ttpic.module.editor.actions;

import android.view.ScaleGestureDetector;

class PaintScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    
    final PaintScaleTouchView view;

    PaintScaleGestureListener(PaintScaleTouchView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();

        if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
            final float cx = detector.getFocusX();
            final float cy = detector.getFocusY();
            // The pinch focus can drift, so the image is first panned by the change in focus and
            // then scaled about the new focus. Example: pivot (100,100) and focus (110,95) give a
            // pan of (10,-5).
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
        if (view.currentPath != null) {
            if (view.paths.size() > 0) {
                view.paths.remove(view.paths.size() - 1);
            }
            view.currentPath = null;
        }
        
        view.pivotX = detector.getFocusX();
        view.pivotY = detector.getFocusY();
        return true;
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        view.updateMatrix();
    }
}
