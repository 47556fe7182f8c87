/*
 * Keeps the seek bar in step with a rotation reported by the rotate tool. Angles above 180 become
 * negative, then progress = 2 × angle + 50; for example, 350° becomes −10°, which gives progress
 * 30.
 */
package com.tencent.ttpic.module.editor.adjust;

class RotateAngleCallback implements com.tencent.ttpic.module.editor.actions.RotateCallback {

    final RotateEffectPanel rotatePanel;

    RotateAngleCallback(RotateEffectPanel rotateEffectPanel) {
        rotatePanel = rotateEffectPanel;
    }

    @Override
    public void onRotate(float angle) {
        if (angle > 180.0f) {
            angle -= 360.0f;
        }
        rotatePanel.angleSeekBar.setProgress((int) ((2.0f * angle) + 50.0f));
        rotatePanel.currentAngle = angle;
        rotatePanel.compareShown = true;
    }
}
