/*
 * Turns user drags on the rotate seek bar into tool rotations and records the last angle on the
 * panel.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.widget.SeekBar;

class RotateSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final RotateEffectPanel rotatePanel;

    RotateSeekBarListener(RotateEffectPanel rotateEffectPanel) {
        rotatePanel = rotateEffectPanel;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress changes (fromUser false) are ignored, and so is any change while
        // the tool is still null.
        if (rotatePanel.rotateTool != null && fromUser) {
            // Progress 50 is level; for example, 70 gives (70 − 50) / 2 = 10°. moveBy gets the new
            // and the previous angle, and only then is currentAngle updated.
            float angle = ((float) (progress - 50)) / 2.0f;
            rotatePanel.rotateTool.moveBy(angle, rotatePanel.currentAngle);
            rotatePanel.currentAngle = angle;
            rotatePanel.compareShown = true;
        }
    }
}
