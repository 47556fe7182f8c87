/*
 * Swatch click handler: calls the tool's resetButtonStates, marks the clicked view selected, then
 * sets the doodle color to this fixed opaque ARGB value.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

class BlueColorListener implements View.OnClickListener {

    final DoodleTool outer;

    BlueColorListener(DoodleTool doodleTool) {
        this.outer = doodleTool;
    }

    @Override
    public void onClick(View v) {
        outer.resetButtonStates();
        v.setSelected(true);
        outer.doodleAction.setColor(0xff4cc60a);
    }
}
