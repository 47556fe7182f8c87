package com.tencent.ttpic.module.collage;

/**
 * Redraws the collage view once an item update has finished.
 *
 */
class RefreshRunnable implements Runnable {
	final CollageGestureHandler owner;

	RefreshRunnable(CollageGestureHandler gestureHandler) {
		owner = gestureHandler;
	}

	@Override
	public void run() {
		owner.collageView.refresh();
	}
}
