/*
 * Draws one brush segment at the image view's current scale. The segment runs from the captured
 * previous point to the controller's touchStartPoint, which is read when the task runs.
 */
package com.tencent.ttpic.module.cosmetics;

import android.graphics.Point;

class BrushTouchRunnable implements Runnable {
  final Point point;
  final BrushController owner;

  BrushTouchRunnable(BrushController owner, Point point) {
    this.owner = owner;
    this.point = point;
  }

  @Override
  public void run() {
    owner.drawStroke(this.point.x, this.point.y, owner.touchStartPoint.x, owner.touchStartPoint.y, owner.imageView.getTransformScale());
  }
}
