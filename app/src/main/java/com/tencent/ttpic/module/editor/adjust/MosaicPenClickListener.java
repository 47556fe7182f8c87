/*
 * When the pen button is tapped, switches the mosaic tool back to painting and leaves only that
 * button selected.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

class MosaicPenClickListener implements View.OnClickListener {

    final MosaicEffectPanel mosaicPanel;

    MosaicPenClickListener(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void onClick(View view) {
        mosaicPanel.resetButtons();
        view.setSelected(true);
        mosaicPanel.mosaicAction.usePen();
    }
}
