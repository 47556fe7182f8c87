/*
 * Callback from BitmapLoadTask with the decoded bitmap or null, the EXIF info when requested, and
 * the size, or 0 when none was reported.
 */
package com.tencent.ttpic.util;

import android.graphics.Bitmap;

import com.tencent.ttpic.common.ExifInfo;

public interface OnBitmapLoadedListener {
	
	void onLoaded(Bitmap bitmap, ExifInfo exifInfo, int width, int height);
	
}
