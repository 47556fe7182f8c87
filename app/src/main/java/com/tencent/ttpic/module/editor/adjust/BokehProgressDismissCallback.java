package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

/**
 * Result callback of the action queue. It ends the processing state that setupView began.
 */
class BokehProgressDismissCallback implements BooleanCallback {
    final BokehEditPanel panel;

    BokehProgressDismissCallback(BokehEditPanel bokehEditPanel) {
        this.panel = bokehEditPanel;
    }

    @Override
    public void onResult(boolean result) {
        this.panel.isProcessing = false;
        this.panel.listener.dismissProgressDialog();
    }
}
