/*
 * Result callback for the mosaic action: it clears the panel's busy flag and hides the host's
 * progress dialog, ignoring the boolean.
 */
package com.tencent.ttpic.module.editor.adjust;

class MosaicDismissCallback implements com.tencent.ttpic.module.editor.BooleanCallback {

    final MosaicEffectPanel mosaicPanel;

    MosaicDismissCallback(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void onResult(boolean reset) {
        mosaicPanel.isProcessing = false;
        mosaicPanel.listener.dismissProgressDialog();
    }
}
