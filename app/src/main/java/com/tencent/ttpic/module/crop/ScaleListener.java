package com.tencent.ttpic.module.crop;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom on a PortraitImageview, about the fingers' focus in the picture's own place (the drag
 * offset taken off).
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final PortraitImageview view;

	ScaleListener(PortraitImageview view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		view.zoomAt(view.getScale() * detector.getScaleFactor(), detector.getFocusX() - view.posX,
				detector.getFocusY() - view.posY);
		return true;
	}
}
