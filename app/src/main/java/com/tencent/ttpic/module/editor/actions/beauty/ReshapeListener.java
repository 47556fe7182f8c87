/*
 * Turns a drag on the paint view into a reshape warp. A move cancels the pending arrow-hide task,
 * shows the arrow at the finger, begins a native reshape and records the start point in photo
 * space. A release turns the arrow toward the drag direction. The cancel callback copies the
 * current image into the fade preview, pushes pixels from the start point toward the end point in
 * native code, stores the result and fades the copy out.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;

import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;

class ReshapeListener implements TouchGestureListener {

    final ReshapeAction owner;

    ReshapeListener(ReshapeAction owner) {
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
        owner.previewView.removeCallbacks(owner.rotateTask);
        owner.previewView.updateResRotate(0);
        owner.previewView.updateTouchPoint(event.getX() - owner.previewParams.leftMargin, event
                .getY() - owner.previewParams.topMargin);

        if (owner.nativeHandle != 0) {
            ManuFaceAlgo.nativeReshapeTouchBegin(owner.nativeHandle);
        }
        owner.startPoint = new PointF();
        // Mapped into photo space so it matches the end point computed on release and on cancel.
        owner.mapPoint(event.getX(), event.getY(), owner.startPoint);
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        PointF endPoint = new PointF();
        owner.mapPoint(event.getX(), event.getY(), endPoint);
        // Angle of the drag vector in photo space; the arrow is turned to match it.
        float angle = owner.calcAngle(endPoint.x - owner.startPoint.x, endPoint.y - owner.startPoint.y);
        owner.previewView.updateResRotate(angle);
        return owner.handleTouch(event);
    }

    @Override
    public void onTouchCancel(MotionEvent event) {
        owner.detachPreview();

        // Without native state nothing is warped, though the preview is already detached.
        if (owner.nativeHandle == 0) {
            return;
        }

        PointF endPoint = new PointF();
        owner.mapPoint(event.getX(), event.getY(), endPoint);

        Bitmap copyImage;
        // Copies the image before the warp; on out-of-memory the warp is skipped.
        try {
            copyImage =
                    Bitmap.createBitmap(owner.image.getWidth(), owner.image.getHeight(),
                            Bitmap.Config.ARGB_8888);
            owner.image.ToBitmap(copyImage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
        owner.preview.setSrcBitmap(copyImage);
        owner.preview.setTransformMatrix(owner.photoView.getPhotoTransformMatrix());

        // Passes the start point, the drag vector and the radius scaled by the display scale. For
        // example, a start of (100,200) and an end of (130,180) give dx 30 and dy -20.
        ManuFaceAlgo.nativeReshapeTouchMove(owner.nativeHandle, (int) owner.startPoint.x,
                (int) owner.startPoint.y, (int) (endPoint.x - owner.startPoint.x),
                (int) (endPoint.y - owner.startPoint.y), (int) (owner.strokeWidth * owner.getDisplayScale()));
        ManuFaceAlgo.nativeReshapeTouchEnd(owner.nativeHandle);

        // Stores the warped image as the current state before the fade reveals it.
        owner.imageState.setImage(owner.image);

        // One-second fade from opaque to transparent; ReshapeAnimationListener updates the display
        // when it starts and cleans up when it ends.
        AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(1000);
        anim.setAnimationListener(new ReshapeAnimationListener(this));
        owner.preview.startAnimation(anim);
    }

    @Override
    public void onReset() {
        owner.detachPreview();
    }
}
