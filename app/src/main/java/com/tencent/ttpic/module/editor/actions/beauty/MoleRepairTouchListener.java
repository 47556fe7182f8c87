/*
 * Runs mole repair from touches on the paint view. Moves attach the preview and track the finger.
 * onTouchCancel maps the point into image coordinates, runs the native repair there, stores the
 * new image and shows it. The listener holds no state beyond its action.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

class MoleRepairTouchListener implements TouchGestureListener {
    final MoleRepairAction action;

    MoleRepairTouchListener(MoleRepairAction moleRepairAction) {
        this.action = moleRepairAction;
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        return this.action.handleTouch(e);
    }

    @Override
    public void onTouchMove(MotionEvent e) {
        this.action.attachPreview();
        // The preview is placed with layout margins, so its point is the view point minus those
        // margins; applyTouchPoint still gets the raw view point.
        this.action.previewView.updateTouchPoint(e.getX() - ((float) this.action.previewParams.leftMargin), e.getY() - ((float) this.action.previewParams.topMargin));
        this.action.applyTouchPoint(e.getX(), e.getY(), true);
    }

    @Override
    public void onTouchCancel(MotionEvent e) {
        this.action.detachPreview();
        PointF pt = new PointF();
        this.action.mapPoint(e.getX(), e.getY(), pt);
        // With a zero handle, detaching the preview is all that happens.
        if (this.action.nativeHandle != 0) {
            // The radius is the screen radius times the display scale, truncated: 16 * 1.5 gives
            // 24.
            ManuFaceAlgo.nativeRepairMoleTouchEnd(this.action.nativeHandle, (int) pt.x, (int) pt.y, (int) (this.action.strokeWidth * this.action.getDisplayScale()));
            this.action.imageState.update(this.action.image);
            this.action.showResult(this.action.imageState, true, true);
            if (this.action.listener != null) {
                this.action.listener.onReset();
            }
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent e) {
        if (this.action.photoView != null) {
            return this.action.photoView.handleTouchDown(e);
        }
        return false;
    }

    @Override
    public void onReset() {
        this.action.detachPreview();
    }
}
