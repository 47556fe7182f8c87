/*
 * When the eraser button is tapped, switches the mosaic tool to erasing and leaves only that
 * button selected.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

class MosaicEraserClickListener implements View.OnClickListener {

    final MosaicEffectPanel mosaicPanel;

    MosaicEraserClickListener(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void onClick(View view) {
        mosaicPanel.resetButtons();
        view.setSelected(true);
        mosaicPanel.mosaicAction.useEraser();
    }
}
