/*
 * Runnable that applies a finished result bitmap to the activity. It re-enables the controls,
 * shows the bitmap, closes both dialogs and then checks the adjust tips.
 */
package com.tencent.ttpic.module.cosmetics;

import android.graphics.Bitmap;
import android.view.View;

class ActivityBitmapTask implements Runnable {
  final CosmeticsActivity activity;
  final Bitmap bitmap;

  ActivityBitmapTask(CosmeticsActivity activity, Bitmap bitmap) {
    this.activity = activity;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    activity.setControlsEnabled(true);
    // The compare button stays hidden while the processor reports the original image.
    activity.compareButton.setVisibility(activity.processor.isOriginal() ? View.INVISIBLE : View.VISIBLE);
    activity.imageView.setSrcBitmap(bitmap);
    activity.dismissDetectDialog();
    activity.dismissProgressDialog();
    activity.checkAdjustTips();
  }
}
