/*
 * Handles a click on the star button. It makes the heart button the visible one and, when a blur
 * action is active, sets shape 3 and reapplies the blur behind a progress dialog.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.editor.actions.BlurAction;

class HeartClickListener implements View.OnClickListener {
  final BlurPanel panel;

  HeartClickListener(BlurPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View view) {
    // The visible button changes even when there is no blur action; in that case shapeType stays
    // untouched.
    panel.resetShapeButtons();
    panel.heartButton.setVisibility(View.VISIBLE);
    if ((panel.actionQueue instanceof BlurAction)) {
      BlurAction action = (BlurAction) panel.actionQueue;
      panel.shapeType = 3;
      action.setShapeType(panel.shapeType);
      try {
        // The heart's name is formatted into the shared shape message; a failure is only logged,
        // and the blur is still applied.
        panel.listener.createProgressDialog(this.panel.container.getHeight(), this.panel.container.getContext().getString(R.string.blur_shape_msg, new Object[]{this.panel.container.getContext().getString(R.string.toolbar_blur_heart)}));
      } catch (Exception e) {
        e.printStackTrace();
      }
      action.applyBlur();
    }
  }
}
