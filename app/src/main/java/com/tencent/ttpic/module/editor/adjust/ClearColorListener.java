/*
 * Click handler that calls resetButtonStates and marks the clicked view selected, like the color
 * swatches, but resets the doodle action instead of setting a color.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

class ClearColorListener implements View.OnClickListener {

    final DoodleTool outer;

    ClearColorListener(DoodleTool doodleTool) {
        this.outer = doodleTool;
    }

    @Override
    public void onClick(View v) {
        outer.resetButtonStates();
        v.setSelected(true);
        outer.doodleAction.reset();
    }
}
