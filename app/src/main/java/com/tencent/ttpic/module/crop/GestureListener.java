package com.tencent.ttpic.module.crop;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on a PortraitImageview: a double tap zooms in to twice the fitted size about the tap, or
 * back out to it; a single tap tells the view's OnImageTouchedListener.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final PortraitImageview view;

	GestureListener(PortraitImageview view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float target = view.getScale() > 1.0F ? 1.0F : 2.0F;
		view.animateZoom(target, e.getX() - view.posX, e.getY() - view.posY, 300.0F);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (view.touchListener != null) {
			view.touchListener.onImageTouched();
		}
		return true;
	}
}
