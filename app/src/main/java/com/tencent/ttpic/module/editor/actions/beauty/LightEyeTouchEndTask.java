/*
 * Runs the native light-eye brightening for one finished stroke, then frees the mask bitmap and
 * publishes the edited image through imageState and showResult.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

import android.graphics.Bitmap;

import com.micro.filter.QImage;
import com.microrapid.face.MRect;
import com.microrapid.face.ManuFaceAlgo;
import com.tencent.ttpic.util.BitmapUtils;

/**
 * Runs queued on the photo view and consumes the mask bitmap.
 */
class LightEyeTouchEndTask implements Runnable {

    final LightEyeListener owner;

    final Bitmap bitmap;

    final MRect region;

    LightEyeTouchEndTask(LightEyeListener owner, Bitmap mask, MRect r) {
        this.owner = owner;

        bitmap = mask;
        region = r;
    }

    @Override
    public void run() {
        QImage maskImage = QImage.BindBitmap(bitmap);
        // The radius is half the scaled stroke width; strokeWidth 32 at display scale 1 gives 16.
        ManuFaceAlgo.nativeLightEyeTouchEnd(owner.owner.nativeHandle, maskImage,
                (int) (owner.owner.strokeWidth / 2 * owner.owner.getDisplayScale()), region);
        // unbind before recycle
        maskImage.UnBindBitmap(bitmap);

        // The mask is recycled here, so each task instance can run only once.
        BitmapUtils.recycle(bitmap);

        owner.owner.imageState.setImage(owner.owner.image);
        if (owner.owner.listener != null) {
            owner.owner.listener.onReset();
        }
        owner.owner.showResult(owner.owner.imageState, true, true);
    }
}
