package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

/**
 * Exclusive toggle. All buttons are cleared, then the clicked one is selected and the action
 * switches to erasing.
 */
class EraserClickListener2 implements View.OnClickListener {

    final MosaicEffectPanel mosaicPanel;

    EraserClickListener2(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void onClick(View view) {
        mosaicPanel.resetButtons();
        view.setSelected(true);
        mosaicPanel.mosaicAction.useEraser();
    }
}
