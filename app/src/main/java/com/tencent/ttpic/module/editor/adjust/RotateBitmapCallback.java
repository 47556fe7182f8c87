/*
 * When the photo bitmap arrives, binds it to the rotate tool. The angle callback is registered
 * only after that, so the seek bar follows rotations once a bitmap is present.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class RotateBitmapCallback implements com.tencent.ttpic.module.editor.BitmapCallback {

    final RotateEffectPanel rotatePanel;

    RotateBitmapCallback(RotateEffectPanel rotateEffectPanel) {
        rotatePanel = rotateEffectPanel;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        rotatePanel.rotateTool.bindBitmap(bitmap);
        rotatePanel.rotateTool.setRotateListener(rotatePanel.angleCallback);
    }
}
