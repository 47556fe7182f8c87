/*
 * Runs after face detection fails. It closes both dialogs, disables the controls, and shows the
 * manual locate dialog; that dialog's cancel, manual mode and retry listeners each hold this
 * handler.
 */
package com.tencent.ttpic.module.cosmetics;

import com.tencent.ttpic.util.TextEditorDialogs;

class FaceDetectFailHandler implements Runnable {
  final CosmeticsActivity activity;

  FaceDetectFailHandler(CosmeticsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.dismissDetectDialog();
    activity.dismissProgressDialog();
    activity.setControlsEnabled(false);
    TextEditorDialogs.createManualLocateDialog(activity, new FaceDetectCancelListener(this),
        new ManualModeClickListener(this), new RetryClickListener(this)).show();
  }
}
