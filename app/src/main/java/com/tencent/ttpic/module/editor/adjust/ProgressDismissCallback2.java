package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

/**
 * Result callback of the action queue. It ends the processing state that setupView began.
 */
class ProgressDismissCallback2 implements BooleanCallback {
    final BokehEditPanel panel;

    ProgressDismissCallback2(BokehEditPanel bokehEditPanel) {
        this.panel = bokehEditPanel;
    }

    @Override
    public void onResult(boolean result) {
        this.panel.isProcessing = false;
        this.panel.listener.dismissProgressDialog();
    }
}
