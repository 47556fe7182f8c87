/*
 * Undoes the last change for the mapped mode of the module's current tab, as read when the task
 * runs.
 */
package com.tencent.ttpic.module.cosmetics;

class FaceUndoTask implements Runnable {
  final CosmeticsFaceModule owner;

  FaceUndoTask(CosmeticsFaceModule owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.viewAnimator.undo(owner.mapTabIndex(owner.tabIndex));
  }
}
