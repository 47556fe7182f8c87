/*
 * Turns paint-view gestures into the enlarge-eye effect. A touch down goes to the photo view, and
 * moves show the round preview at the finger. The cancel callback applies the native enlargement
 * at the touch point mapped into photo space, refreshes the shown image and asks the listener to
 * reset.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

class EnlargeEyeListener implements TouchGestureListener {

    final EnlargeEyeAction owner;

    EnlargeEyeListener(EnlargeEyeAction owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        if (owner.photoView != null) {
            return owner.photoView.processTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        owner.attachPreview();
        // The preview is positioned by its layout margins, so those margins are subtracted from
        // the raw view position to get preview coordinates.
        owner.previewView.updateTouchPoint(event.getX() - owner.previewParams.leftMargin, event
                .getY() - owner.previewParams.topMargin);
        owner.applyTouchPoint(event.getX(), event.getY(), true);
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        return owner.handleTouch(event);

    }

    @Override
    public void onTouchCancel(MotionEvent event) {
        owner.detachPreview();

        PointF p = new PointF();
        owner.mapPoint(event.getX(), event.getY(), p);
        // Without native state nothing is enlarged, though the preview is already detached.
        if (owner.nativeHandle != 0) {
            // The radius is multiplied by the display scale before the call; with the default 56
            // and a scale of 2 the call gets 112.
            ManuFaceAlgo.nativeEnalrgeEyeTouchEnd(owner.nativeHandle, (int) p.x, (int) p.y,
                    (int) (owner.strokeWidth * owner.getDisplayScale()) /* 选择半径 */);
            owner.imageState.setImage(owner.image);
            owner.showResult(owner.imageState, true, true);
            if (owner.listener != null) {
                owner.listener.onReset();
            }
        }
    }

    @Override
    public void onReset() {
        owner.detachPreview();
    }

}
