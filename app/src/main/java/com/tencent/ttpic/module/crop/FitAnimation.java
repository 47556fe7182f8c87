package com.tencent.ttpic.module.crop;

/**
 * Brings a PortraitImageview back to its smallest scale and undragged place: the scale moves by
 * priceScale and the drag offset by priceX, priceY per millisecond until duration has passed.
 */
class FitAnimation implements Runnable {
	final PortraitImageview view;
	private final float duration;
	private final long startTime;
	private final float scale;
	private final float priceScale;
	private final float posX;
	private final float priceX;
	private final float posY;
	private final float priceY;

	FitAnimation(PortraitImageview view, float duration, long startTime, float scale, float priceScale,
			float posX, float priceX, float posY, float priceY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.scale = scale;
		this.priceScale = priceScale;
		this.posX = posX;
		this.priceX = priceX;
		this.posY = posY;
		this.priceY = priceY;
	}

	@Override
	public void run() {
		float time = Math.min(duration, System.currentTimeMillis() - startTime);
		view.zoomAt(scale + priceScale * time, view.centerX, view.centerY);
		view.posX = posX - priceX * time;
		view.posY = posY - priceY * time;
		view.invalidate();
		if (time < duration) {
			view.post(this);
		}
	}
}
