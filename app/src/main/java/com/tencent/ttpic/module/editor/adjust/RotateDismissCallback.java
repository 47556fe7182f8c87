/*
 * Result callback for actions that RotateEffectPanel.onClick queues in its fallback branch. It
 * only clears the busy flag and ignores the boolean.
 */
package com.tencent.ttpic.module.editor.adjust;

class RotateDismissCallback implements com.tencent.ttpic.module.editor.BooleanCallback {

    final RotateEffectPanel rotatePanel;

    RotateDismissCallback(RotateEffectPanel rotateEffectPanel) {
        rotatePanel = rotateEffectPanel;
    }

    @Override
    public void onResult(boolean reset) {
        rotatePanel.isProcessing = false;
    }
}
