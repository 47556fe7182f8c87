/*
 * Clears the crossflare panel's busy flag and dismisses its progress dialog once the effect action
 * reports, whatever the boolean result.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

class CrossflareEffectCallback implements BooleanCallback {

    final CrossflarePanel panel;

    CrossflareEffectCallback(CrossflarePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(boolean value) {
        this.panel.isProcessing = false;
        this.panel.listener.dismissProgressDialog();
    }
}
