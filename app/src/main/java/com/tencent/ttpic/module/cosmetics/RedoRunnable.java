/*
 * Redoes the brush's last change for the controller's viewMode, passed without remapping.
 */
package com.tencent.ttpic.module.cosmetics;

class RedoRunnable implements Runnable {
  final BrushController owner;

  RedoRunnable(BrushController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.viewAnimator.redo(owner.viewMode);
  }
}
