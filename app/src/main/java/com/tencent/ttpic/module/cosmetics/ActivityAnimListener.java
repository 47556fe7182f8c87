package com.tencent.ttpic.module.cosmetics;

import com.nineoldandroids.animation.Animator;

/**
 * Only the start and end callbacks change activity state; cancel and repeat do nothing.
 */
class ActivityAnimListener implements Animator.AnimatorListener {
  final CosmeticsActivity activity;

  ActivityAnimListener(CosmeticsActivity activity) {
    this.activity = activity;
  }

  /**
   * Clears hasFace.
   */
  @Override
  public void onAnimationStart(Animator animator) {
    activity.hasFace = false;
  }

  /**
   * Sets hasFace and isAdjustExpanded together.
   */
  @Override
  public void onAnimationEnd(Animator animator) {
    activity.hasFace = true;
    activity.isAdjustExpanded = true;
  }

  @Override
  public void onAnimationCancel(Animator animator) {

  }

  @Override
  public void onAnimationRepeat(Animator animator) {

  }
}
