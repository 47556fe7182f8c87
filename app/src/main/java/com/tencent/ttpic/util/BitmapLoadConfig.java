/*
 * Options for BitmapLoadTask: the source kind, target size, EXIF reading, result callback and
 * error toast.
 */
package com.tencent.ttpic.util;

public class BitmapLoadConfig {

	public int sourceType;
	public ContentSize targetSize;
	public boolean readExif = false;
	public OnBitmapLoadedListener callback;
	public boolean showErrorToast;

}
