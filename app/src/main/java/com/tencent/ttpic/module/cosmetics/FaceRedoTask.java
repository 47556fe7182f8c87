/*
 * Redoes the last change for the mapped mode of the module's current tab, as read when the task
 * runs.
 */
package com.tencent.ttpic.module.cosmetics;

class FaceRedoTask implements Runnable {
  final CosmeticsFaceModule owner;

  FaceRedoTask(CosmeticsFaceModule owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.viewAnimator.redo(owner.mapTabIndex(owner.tabIndex));
  }
}
