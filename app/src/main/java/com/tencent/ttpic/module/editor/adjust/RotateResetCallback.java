/*
 * Result callback installed on the rotate tool in setupView. It only clears the panel's busy flag
 * and ignores the boolean.
 */
package com.tencent.ttpic.module.editor.adjust;

class RotateResetCallback implements com.tencent.ttpic.module.editor.BooleanCallback {

    final RotateEffectPanel rotatePanel;

    RotateResetCallback(RotateEffectPanel rotateEffectPanel) {
        rotatePanel = rotateEffectPanel;
    }

    @Override
    public void onResult(boolean reset) {
        rotatePanel.isProcessing = false;
    }
}
