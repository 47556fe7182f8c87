/*
 * Dismisses the progress dialog opened by FramePanel.selectItem when the action finishes.
 * isProcessing is cleared separately by FrameEffectCallback.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.actions.ActionFinishListener;

class FrameProgressCallback implements ActionFinishListener {

    final FramePanel panel;

    FrameProgressCallback(FramePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onComplete() {
        this.panel.listener.dismissProgressDialog();
    }
}
