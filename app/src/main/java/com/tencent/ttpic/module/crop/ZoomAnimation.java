package com.tencent.ttpic.module.crop;

/**
 * Zooms a PortraitImageview about a point, from originScale at priceScale per millisecond, one
 * step a frame until duration has passed.
 */
class ZoomAnimation implements Runnable {
	final PortraitImageview view;
	private final float duration;
	private final long startTime;
	private final float originScale;
	private final float priceScale;
	private final float centerX;
	private final float centerY;

	ZoomAnimation(PortraitImageview view, float duration, long startTime, float originScale,
			float priceScale, float centerX, float centerY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.originScale = originScale;
		this.priceScale = priceScale;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void run() {
		float time = Math.min(duration, System.currentTimeMillis() - startTime);
		view.zoomAt(originScale + priceScale * time, centerX, centerY);
		if (time < duration) {
			view.post(this);
		}
	}
}
