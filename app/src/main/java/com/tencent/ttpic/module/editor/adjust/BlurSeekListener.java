/*
 * Ties the blur seek bar to the current blur action. Dragging only updates the stored level;
 * releasing the thumb applies the blur once, behind a progress dialog.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.widget.SeekBar;

import com.tencent.ttpic.module.editor.actions.BlurAction;

class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
  final BlurPanel panel;

  BlurSeekListener(BlurPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if ((panel.actionQueue instanceof BlurAction)) {
      try {
        panel.listener.createProgressDialog(this.panel.container.getHeight(), null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      BlurAction action = (BlurAction) panel.actionQueue;
      action.applyBlur();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if ((this.panel.actionQueue instanceof BlurAction)) {
      // Progress is mapped into 0 to 1, so 75 becomes 0.75. The level is set on the action but is
      // not applied until the touch ends.
      this.panel.level = (progress / 100.0F);
      BlurAction action = (BlurAction) this.panel.actionQueue;
      action.setLevel(this.panel.level);
    }
  }
}
