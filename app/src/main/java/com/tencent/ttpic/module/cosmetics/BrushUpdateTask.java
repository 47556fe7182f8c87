/*
 * Computes the brush selection, draws it into maskBitmap, finishes it, and applies that mask with
 * colorMode passed as 1 or 0.
 */
package com.tencent.ttpic.module.cosmetics;

class BrushUpdateTask implements Runnable {
  final BrushController owner;

  BrushUpdateTask(BrushController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.paintSelect != null) {
      owner.paintSelect.computeSelection();
      // The field is checked again after computeSelection in case it was set to null in the
      // meantime.
      if (owner.paintSelect != null) {
        owner.paintSelect.drawSelection(owner.maskBitmap);
        owner.paintSelect.finishSelection();
        owner.viewAnimator.applyMask(owner.maskBitmap, owner.colorMode ? 1 : 0);
      }
    }
  }
}
