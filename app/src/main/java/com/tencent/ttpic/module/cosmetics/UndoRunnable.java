/*
 * Undoes the brush's last change for the controller's viewMode, passed without remapping.
 */
package com.tencent.ttpic.module.cosmetics;

class UndoRunnable implements Runnable {
  final BrushController owner;

  UndoRunnable(BrushController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.viewAnimator.undo(owner.viewMode);
  }
}
