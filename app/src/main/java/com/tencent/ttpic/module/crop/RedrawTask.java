package com.tencent.ttpic.module.crop;

/**
 * The delayed redraw of a software-drawn PortraitImageview, so the last frame of a gesture is
 * drawn with filtering.
 */
class RedrawTask implements Runnable {
	final PortraitImageview view;

	RedrawTask(PortraitImageview view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
