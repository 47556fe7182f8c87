/*
 * Runs the native whitening for one stroke mask posted by WhitenPouchTouchListener, then frees the
 * mask, stores the changed image and refreshes the display.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;

import com.micro.filter.QImage;
import com.microrapid.face.MRect;
import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.util.BitmapUtils;

class WhitenPouchTouchTask implements Runnable {
    final WhitenPouchTouchListener touchListener;
    final Bitmap maskBitmap;
    final MRect redoRect;

    WhitenPouchTouchTask(WhitenPouchTouchListener whitenPouchTouchListener, Bitmap bitmap, MRect mRect) {
        this.touchListener = whitenPouchTouchListener;
        this.maskBitmap = bitmap;
        this.redoRect = mRect;
    }

    @Override
    public void run() {
        QImage maskImage = QImage.BindBitmap(this.maskBitmap);
        // The radius is half of strokeWidth times the display scale, truncated, and strokeWidth is
        // read when the task runs rather than when it was posted.
        ManuFaceAlgo.nativeWhitenPouchTouchEnd(this.touchListener.action.nativeHandle, maskImage, (int) ((this.touchListener.action.strokeWidth / 2.0f) * this.touchListener.action.getDisplayScale()), this.redoRect);
        // Unbinding has to come before recycle, since a recycled bitmap can no longer be used.
        maskImage.UnBindBitmap(this.maskBitmap);
        BitmapUtils.recycle(this.maskBitmap);
        // imageState is updated before showResult, so the result shown includes this stroke.
        this.touchListener.action.imageState.update(this.touchListener.action.image);
        if (this.touchListener.action.listener != null) {
            this.touchListener.action.listener.onReset();
        }
        this.touchListener.action.showResult(this.touchListener.action.imageState, true, true);
    }
}
