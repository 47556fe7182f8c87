/*
 * Completion callback for an attached blur action: whatever the result, it clears the panel's busy
 * flag and dismisses its progress dialog.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

class BlurDoneCallback implements BooleanCallback {
  final BlurPanel panel;

  BlurDoneCallback(BlurPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onResult(boolean result) {
    this.panel.isProcessing = false;
    this.panel.listener.dismissProgressDialog();
  }
}
