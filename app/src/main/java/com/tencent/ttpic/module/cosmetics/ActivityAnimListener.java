package com.tencent.ttpic.module.cosmetics;

/**
 * Only a and b change activity state; c and d do nothing.
 */
class ActivityAnimListener implements com.a.a.b {
  final CosmeticsActivity activity;

  ActivityAnimListener(CosmeticsActivity activity) {
    this.activity = activity;
  }

  /**
   * Clears hasFace.
   */
  @Override
  public void a(com.a.a.a animator) {
    activity.hasFace = false;
  }

  /**
   * Sets hasFace and isAdjustExpanded together.
   */
  @Override
  public void b(com.a.a.a animator) {
    activity.hasFace = true;
    activity.isAdjustExpanded = true;
  }

  @Override
  public void c(com.a.a.a animator) {

  }

  @Override
  public void d(com.a.a.a animator) {

  }
}
