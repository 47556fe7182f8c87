package com.tencent.ttpic.module.crop;

/**
 * Told when the photo in a PortraitImageview is tapped once.
 */
public interface OnImageTouchedListener {
	void onImageTouched();
}
