package com.tencent.ttpic.module.collage;

import java.util.TimerTask;

/**
 * Timer task that scrolls the collage view by a fixed step while auto
 * scrolling during a drag.
 *
 */
class ScrollTask extends TimerTask {
	final int step;
	final CollageGestureHandler owner;

	ScrollTask(CollageGestureHandler gestureHandler, int step) {
		owner = gestureHandler;
		this.step = step;
	}

	@Override
	public void run() {
		owner.collageView.autoScrollStep(step);
	}
}
