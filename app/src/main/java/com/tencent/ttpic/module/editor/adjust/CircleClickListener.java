/*
 * Handles a click on the regular-shape button. It makes the circle button the visible one and,
 * when a blur action is active, sets shape 1 and reapplies the blur behind a progress dialog.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.editor.actions.BlurAction;

class CircleClickListener implements View.OnClickListener {
  final BlurPanel panel;

  CircleClickListener(BlurPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    // The visible button changes even when there is no blur action; in that case shapeType stays
    // untouched.
    panel.resetShapeButtons();
    panel.circleButton.setVisibility(View.VISIBLE);
    if ((panel.actionQueue instanceof BlurAction)) {
      BlurAction action = (BlurAction) panel.actionQueue;
      panel.shapeType = 1;
      action.setShapeType(panel.shapeType);
      try {
        // The circle's name is formatted into the shared shape message; a failure is only logged,
        // and the blur is still applied.
        panel.listener.createProgressDialog(this.panel.container.getHeight(), this.panel.container.getContext().getString(R.string.blur_shape_msg, new Object[]{this.panel.container.getContext().getString(R.string.toolbar_blur_circle)}));
      } catch (Exception e) {
        e.printStackTrace();
      }
      action.applyBlur();
    }
  }
}
