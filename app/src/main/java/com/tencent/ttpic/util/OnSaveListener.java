/*
 * Save callbacks from BitmapSaveTask: onStart before the background work, then onFinished with the
 * path, the source and result Uris, and the result code.
 */
package com.tencent.ttpic.util;

import android.net.Uri;

public interface OnSaveListener {
	
	public void onStart();
	
	public void onFinished(String path, Uri sourceUri, Uri resultUri, int resultCode);
	
}
