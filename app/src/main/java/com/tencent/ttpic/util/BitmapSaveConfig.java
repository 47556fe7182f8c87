/*
 * Options read by BitmapSaveTask: destination, name, EXIF data, media-store registration,
 * location, listener, and whether the bitmap is recycled after saving.
 */
package com.tencent.ttpic.util;

import android.net.Uri;

import com.tencent.ttpic.common.ExifInfo;

public class BitmapSaveConfig {
	
	public Uri fileUri;
	public String fileName;
	public String saveDirectory;
	public Uri contentUri;
	public ExifInfo exifInfo;
	public boolean addToMediaStore = true;
	public OnSaveListener listener;
	public LocationInfo location;
	public boolean recycleBitmap = true;
	
}
