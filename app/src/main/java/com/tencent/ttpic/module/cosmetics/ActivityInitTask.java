/*
 * Runnable that re-enables the activity's controls and creates the normal face, then updates the
 * adjust button visibility and the seek bar progress, in that order.
 */
package com.tencent.ttpic.module.cosmetics;

class ActivityInitTask implements Runnable {
  final CosmeticsActivity activity;

  ActivityInitTask(CosmeticsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.setControlsEnabled(true);
    activity.createNormalFace(true);
    activity.updateAdjustButtonVisibility();
    activity.syncSeekBarProgress();
  }
}
