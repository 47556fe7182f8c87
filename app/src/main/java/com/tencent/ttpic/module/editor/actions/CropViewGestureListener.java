/*
 * Feeds a GestureDetector's events into a crop view: a press records which part of the crop frame
 * was hit and where, and later scrolls drag that part.
 */
package com.tencent.ttpic.module.editor.actions;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CropViewGestureListener implements GestureDetector.OnGestureListener {
	final CropView cropView;

	CropViewGestureListener(CropView view) {
		this.cropView = view;
	}

	public boolean onDown(MotionEvent e) {
		cropView.updateHitRegion(e.getX(), e.getY());
		cropView.touchX = e.getX();
		cropView.touchY = e.getY();
		// Returning false from every callback leaves each event unconsumed here.
		return false;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	public void onShowPress(MotionEvent event) {
		return;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float scrollDx, float scrollDy) {
		// Region 0 leaves the rectangle untouched; scroll distances are the previous position
		// minus the current one, so negating them gives the finger's movement.
		if (cropView.touchRegion != 0) {
			cropView.moveCropRect(-scrollDx, -scrollDy);
		}
		return false;
	}

	public void onLongPress(MotionEvent event) {
		return;
	}

	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
