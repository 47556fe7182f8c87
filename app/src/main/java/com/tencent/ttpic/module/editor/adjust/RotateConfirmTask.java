/*
 * Delayed step of a rotate confirm: after RotateEffectPanel's 500 ms post, it notifies the panel's
 * host listener.
 */
package com.tencent.ttpic.module.editor.adjust;

class RotateConfirmTask implements Runnable {

    final RotateEffectPanel rotatePanel;

    RotateConfirmTask(RotateEffectPanel rotateEffectPanel) {
        rotatePanel = rotateEffectPanel;
    }

    @Override
    public void run() {
        rotatePanel.listener.onConfirm();
    }
}
