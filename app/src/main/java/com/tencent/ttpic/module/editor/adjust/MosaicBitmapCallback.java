/*
 * Receives the photo bitmap posted back by MosaicPostTask, binds it to the mosaic action and
 * reapplies the panel's stored brush width.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

class MosaicBitmapCallback implements com.tencent.ttpic.module.editor.BitmapCallback {

    final MosaicEffectPanel mosaicPanel;

    MosaicBitmapCallback(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        mosaicPanel.mosaicAction.bindBitmap(bitmap);
        // brushWidth is 24 after setupView. A width of zero or less leaves the action's own width
        // unchanged.
        if (mosaicPanel.brushWidth > 0.0f) {
            mosaicPanel.mosaicAction.setBrushWidth(mosaicPanel.brushWidth);
        }
    }
}
