/*
 * Finish listener that BlurPanel gives to each blur action. On completion it shows the progress
 * dialog again at the container's height, but only while the panel's current action is a blur
 * action.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.actions.ActionFinishListener;
import com.tencent.ttpic.module.editor.actions.BlurAction;

class BlurPrepareCallback implements ActionFinishListener {
  final BlurPanel panel;

  BlurPrepareCallback(BlurPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onComplete() {
    if (panel.actionQueue instanceof BlurAction) {
      try {
        panel.listener.createProgressDialog(panel.container.getHeight(), null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
