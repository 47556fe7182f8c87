/*
 * Turns a painted stroke into a native whitening pass. Moves feed the preview and the action's
 * touch point, and touch-up copies the temp path into the preview. onTouchCancel draws the first
 * stroke into a mask the size of the image, pads its bounds into an image rectangle, clears the
 * path and posts a WhitenPouchTouchTask, which takes over the mask.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.microrapid.face.MRect;
import com.tencent.ttpic.module.editor.actions.TouchGestureListener;
import com.tencent.ttpic.util.paint.PaintStroke;

import java.util.List;

class WhitenPouchTouchListener implements TouchGestureListener {
    final WhitenPouchAction action;

    WhitenPouchTouchListener(WhitenPouchAction whitenPouchAction) {
        this.action = whitenPouchAction;
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        // The path is shifted by the negative preview margins, top before left, to match the
        // preview's own coordinates.
        this.action.previewView.updateTouchPath(this.action.paintView.getCurrentTempPath(), -this.action.previewParams.topMargin, -this.action.previewParams.leftMargin);
        return this.action.handleTouch(e);
    }

    @Override
    public void onTouchMove(MotionEvent e) {
        this.action.attachPreview();
        this.action.previewView.updateTouchPoint(e.getX() - ((float) this.action.previewParams.leftMargin), e.getY() - ((float) this.action.previewParams.topMargin));
        this.action.applyTouchPoint(e.getX(), e.getY(), true);
    }

    @Override
    public void onTouchCancel(MotionEvent e) {
        this.action.detachPreview();
        List<PaintStroke> redoStrokes = this.action.paintView.getCurrentPath();
        // If nothing was painted, only the path is cleared and no native call is made.
        if (redoStrokes == null || redoStrokes.size() == 0) {
            this.action.paintView.clearPath();
        } else if (this.action.nativeHandle != 0) {
            Bitmap maskBitmap;
            try {
                // The mask is as large as the whole image; if it cannot be allocated, the stroke
                // is dropped and the path cleared.
                maskBitmap = Bitmap.createBitmap(this.action.image.getWidth(), this.action.image.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                this.action.paintView.clearPath();
                return;
            }
            if (maskBitmap == null) {
                this.action.paintView.clearPath();
                return;
            }
            RectF rect = new RectF();
            this.action.photoView.getTransformMatrix().mapRect(rect, this.action.paintView.getMaxSelectedRect());
            // Bounds are padded by half the stroke width times the display scale and clamped to
            // the image. Left 100 with width 36 and scale 2 pads by 36 to 64. Right 300 pads to
            // 336, below 999 for a 1000-wide image, so width is 336 - 64 + 1 = 273.
            int left = (int) Math.max(0.0f, rect.left - this.action.strokeWidth / 2.0f * this.action.getDisplayScale());
            int top = (int) Math.max(0.0f, rect.top - this.action.strokeWidth / 2.0f * this.action.getDisplayScale());
            int width = (int) (Math.min(maskBitmap.getWidth() - 1, rect.right + this.action.strokeWidth / 2.0f * this.action.getDisplayScale()) - left + 1.0f);
            int height = (int) (Math.min(maskBitmap.getHeight() - 1, rect.bottom + this.action.strokeWidth / 2.0f * this.action.getDisplayScale()) - top + 1.0f);
            // Taking the max with 0 keeps width and height non-negative when the padded rectangle
            // falls outside the image.
            MRect redoRect = new MRect(left, top, Math.max(0, width), Math.max(0, height));
            // Only the first stroke is drawn into the mask.
            this.action.drawStrokeToBitmap(maskBitmap, redoStrokes.get(0));
            this.action.paintView.clearPath();
            if (this.action.listener != null) {
                this.action.listener.onComplete(true);
            }
            this.action.photoView.postTask(new WhitenPouchTouchTask(this, maskBitmap, redoRect));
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
