/*
 * Drives the lighten-eye gesture on the paint view. Moves show the preview at the finger, and a
 * release copies the current stroke path into the preview. The cancel callback draws the first
 * painted stroke into a mask the size of the image and finds the photo region it covers, padded by
 * half a stroke. It then clears the path, reports completion and queues a LightEyeTouchEndTask
 * with the mask and region on the photo view.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.microrapid.face.MRect;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;
import com.tencent.ttpic.util.paint.PaintStroke;

import java.util.List;

class LightEyeListener implements TouchGestureListener {

    final LightEyeAction owner;

    LightEyeListener(LightEyeAction owner) {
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
        owner.previewView.updateTouchPoint(event.getX() - owner.previewParams.leftMargin, event
                .getY() - owner.previewParams.topMargin);
        owner.applyTouchPoint(event.getX(), event.getY(), true);
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        // The path is shifted by minus the preview's margins so it lands in preview coordinates.
        owner.previewView.updateTouchPath(owner.paintView.getCurrentTempPath(),
                -owner.previewParams.topMargin, -owner.previewParams.leftMargin);
        return owner.handleTouch(event);

    }

    @Override
    public void onTouchCancel(MotionEvent event) {
        owner.detachPreview();

        List<PaintStroke> path = owner.paintView.getCurrentPath();
        // An empty gesture has nothing to apply, so only the path is cleared.
        if (path == null || path.size() == 0) {
            owner.paintView.clearPath();
            return;
        }
        if (owner.nativeHandle == 0) {
            return;
        }

        // Only the first stroke of the path is drawn into the mask.
        PaintStroke p0 = path.get(0);
        // compute the touched region
        RectF selectedRect = new RectF();
        // The selected rectangle is mapped through the photo view's transform; the result is then
        // clamped against the mask, which has the image's size.
        Matrix transform = owner.photoView.getTransformMatrix();
        transform.mapRect(selectedRect, owner.paintView.getMaxSelectedRect());

        Bitmap mask;
        // If this full-image allocation fails, the gesture is dropped and the path is cleared.
        try {
            mask = Bitmap.createBitmap(owner.image.getWidth(), owner.image.getHeight(),
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            owner.paintView.clearPath();
            return;
        }

        if (mask == null) {
            owner.paintView.clearPath();
            return;
        }
        owner.drawStrokeToBitmap(mask, p0);

        // the margin is set to strokeWidth/2 to ensure the stroke as a whole is inside the region
        int leftMargin = (int) (Math.max(0, selectedRect.left - owner.strokeWidth / 2 * owner.getDisplayScale()));
        int topMargin = (int) (Math.max(0, selectedRect.top - owner.strokeWidth / 2 * owner.getDisplayScale()));
        // The right edge is capped at the last column, and the count includes both ends; for
        // example, left 68 and a capped right of 199 give 199 - 68 + 1 = 132.
        int width =
                (int) (Math.min(mask.getWidth() - 1, selectedRect.right + owner.strokeWidth / 2 * owner.getDisplayScale())
                        - leftMargin + 1);
        int height =
                (int) (Math.min(mask.getHeight() - 1, selectedRect.bottom + owner.strokeWidth / 2 * owner.getDisplayScale())
                        - topMargin + 1);

        /*
         * width/height may be smaller than 0 if touch begins outside the image area
         */
        int safeWidth = Math.max(0, leftMargin + width <= 0 ? 0 : width);
        // The size becomes 0 when margin plus size is 0 or less, and any negative size is also
        // raised to 0.
        int safeHeight = Math.max(0, topMargin + height <= 0 ? 0 : height);
        final MRect region = new MRect(leftMargin, topMargin, safeWidth, safeHeight);

        // The path is cleared and completion reported before the task is queued; the task carries
        // its own mask and region.
        owner.paintView.clearPath();
        if (owner.listener != null) {
            owner.listener.onComplete(true);
        }
        owner.photoView.queueEvent(new LightEyeTouchEndTask(this, mask, region));
    }

    @Override
    public void onReset() {
        owner.detachPreview();
    }

}
