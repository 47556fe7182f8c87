/*
 * Each run moves the view by the eased distance covered since the previous frame, tracked in
 * movedX and movedY. It then reapplies the view's matrix and posts itself again until duration has
 * passed.
 */
package com.tencent.ttpic.module.crop;

/**
 * Moves the picture of a PortraitImageview by dx, dy over duration milliseconds, easing out.
 */
class SlideAnimation implements Runnable {
	final PortraitImageview view;
	private final float duration;
	private final long startTime;
	private final float dx;
	private final float dy;
	private float movedX;
	private float movedY;

	SlideAnimation(PortraitImageview view, float duration, long startTime, float dx, float dy) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public void run() {
		float time = Math.min(duration, System.currentTimeMillis() - startTime);
		float x = view.easeOutCubic(time, 0, dx, duration);
		float y = view.easeOutCubic(time, 0, dy, duration);
		// Moving by the difference keeps the total at exactly dx, dy; for example, eased values of
		// 30 and then 45 move 30 and then 15.
		view.translateBy(x - movedX, y - movedY);
		movedX = x;
		movedY = y;
		view.setImageMatrix(view.getImageViewMatrix());
		if (time < duration) {
			view.post(this);
		}
	}
}
