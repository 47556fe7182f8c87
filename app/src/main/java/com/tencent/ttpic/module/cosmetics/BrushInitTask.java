/*
 * Brush setup task. It resets colorMode to true, draws the current source bitmap into a smaller
 * maskBitmap, and builds a LazyPaintSelect in mode 1 on that mask.
 */
package com.tencent.ttpic.module.cosmetics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.microrapid.opencv.LazyPaintSelect;
import com.tencent.ttpic.util.AppConstants;

class BrushInitTask implements Runnable {
  final BrushController owner;

  BrushInitTask(BrushController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.colorMode = true;

    Bitmap src = owner.viewAnimator.getSourceBitmap();
    float f1 = src.getHeight() * 1.0f / AppConstants.maxImageHeight;
    float f2 = src.getWidth() * 1.0f / AppConstants.maxImageWidth;
    // The factor is the larger of the two ratios to the size limits, rounded up. For example, a
    // 3000 px wide source against a 1280 px limit gives ceil(2.34) = 3. The floor of 2 keeps the
    // mask at half size or less on each side.
    float factor = Math.max(f2, f1);
    // Downscale the source to fit the limits, at least by half
    owner.scaleFactor = (int) Math.ceil(factor);
    if (owner.scaleFactor < 2) {
      owner.scaleFactor = 2;
    }

    // Integer division drops remainders, so 3001 / 3 gives a mask 1000 pixels wide.
    owner.maskBitmap = Bitmap.createBitmap(src.getWidth() / owner.scaleFactor, src.getHeight() / owner.scaleFactor, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(owner.maskBitmap);
    canvas.drawBitmap(src,
        new Rect(0, 0, src.getWidth(), src.getHeight()),
        new Rect(0, 0, owner.maskBitmap.getWidth(), owner.maskBitmap.getHeight()), null);

    // paintSelect is assigned only after the mask has been filled.
    owner.paintSelect = new LazyPaintSelect(owner.maskBitmap);
    owner.paintSelect.setMode(1);
  }
}
