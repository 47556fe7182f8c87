/*
 * Maps a tap on a width seek bar dot to a mosaic brush width and passes it straight to the panel's
 * mosaic action.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.widget.AdapterView;

class BrushWidthClickListener implements AdapterView.OnItemClickListener {

    final MosaicEffectPanel mosaicPanel;

    BrushWidthClickListener(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes brushSizes, so position 2 gives 8 × 3 = 24, the same width
        // setupView starts with.
        mosaicPanel.mosaicAction.setBrushWidth(MosaicEffectPanel.brushSizes[position] * 3.0f);
    }
}
