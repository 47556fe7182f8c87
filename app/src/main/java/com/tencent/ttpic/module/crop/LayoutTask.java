package com.tencent.ttpic.module.crop;

import android.graphics.Bitmap;

/**
 * A bitmap set before the view had a size: onLayout sets it again once the size is known.
 */
class LayoutTask implements Runnable {
	final PortraitImageview view;
	private final Bitmap bitmap;

	LayoutTask(PortraitImageview view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		view.setImageBitmap(bitmap);
	}
}
