/*
 * Clears the frame panel's isProcessing flag when the action reports, so selectItem can start
 * another action. The dialog is closed by FrameProgressCallback.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

class FrameEffectCallback implements BooleanCallback {

    final FramePanel panel;

    FrameEffectCallback(FramePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(boolean value) {
        this.panel.isProcessing = false;
    }
}
