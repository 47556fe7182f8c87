package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.CropGestureCallback;

/**
 * A pinch on the crop view grows (fingers apart) or shrinks the crop on all sides around its
 * centre.
 */
class CropGestureCallbackAdapter implements CropGestureCallback {

    final CropView cropView;

    CropGestureCallbackAdapter(CropView view) {
        this.cropView = view;
    }

    @Override
    public void onPinch(float spanDx, float spanDy) {
        cropView.touchRegion = CropView.LEFT | CropView.TOP | CropView.RIGHT | CropView.BOTTOM;
        // resizeCropRect shrinks for positive deltas; each side takes half the span change.
        cropView.resizeCropRect(-spanDx / 2, -spanDy / 2);
    }
}
