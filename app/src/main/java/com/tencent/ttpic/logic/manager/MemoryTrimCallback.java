/*
 * Turns system ComponentCallbacks2 trim levels into ImageCacheManager.TrimLevel codes. Each code
 * is queued on the manager's handler, and trim listeners are then told of it directly.
 * ImageCacheManager.init registers this callback on API 14 and later after it creates the handler.
 * onConfigurationChanged and onLowMemory do nothing, and any level not listed in the switch is
 * ignored.
 */
package com.tencent.ttpic.logic.manager;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

@TargetApi(14)
class MemoryTrimCallback implements ComponentCallbacks2 {

	final ImageCacheManager owner;

	MemoryTrimCallback(ImageCacheManager manager) {
		owner = manager;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {}

	@Override
	public void onLowMemory() {}

	@Override
	public void onTrimMemory(int level) {
		// Beyond the collage trim, CacheHandler acts only on the RUNNING_LOW and RUNNING_CRITICAL
		// codes. The other codes reach only the collage manager and the listeners.
		switch (level) {
		case TRIM_MEMORY_UI_HIDDEN:
			owner.handler.sendEmptyMessage(ImageCacheManager.TrimLevel.UI_HIDDEN);
			owner.dispatchTrimLevel(ImageCacheManager.TrimLevel.UI_HIDDEN);
			break;
		case TRIM_MEMORY_COMPLETE:
			owner.handler.sendEmptyMessage(ImageCacheManager.TrimLevel.COMPLETE);
			owner.dispatchTrimLevel(ImageCacheManager.TrimLevel.COMPLETE);
			break;
		case TRIM_MEMORY_RUNNING_CRITICAL:
			owner.handler.sendEmptyMessage(ImageCacheManager.TrimLevel.RUNNING_CRITICAL);
			owner.dispatchTrimLevel(ImageCacheManager.TrimLevel.RUNNING_CRITICAL);
			break;
		case TRIM_MEMORY_RUNNING_LOW:
			owner.handler.sendEmptyMessage(ImageCacheManager.TrimLevel.RUNNING_LOW);
			owner.dispatchTrimLevel(ImageCacheManager.TrimLevel.RUNNING_LOW);
			break;
		case TRIM_MEMORY_RUNNING_MODERATE:
			owner.handler.sendEmptyMessage(ImageCacheManager.TrimLevel.RUNNING_MODERATE);
			owner.dispatchTrimLevel(ImageCacheManager.TrimLevel.RUNNING_MODERATE);
			break;
		case TRIM_MEMORY_BACKGROUND:
			owner.handler.sendEmptyMessage(ImageCacheManager.TrimLevel.BACKGROUND);
			owner.dispatchTrimLevel(ImageCacheManager.TrimLevel.BACKGROUND);
			break;
		case TRIM_MEMORY_MODERATE:
			owner.handler.sendEmptyMessage(ImageCacheManager.TrimLevel.MODERATE);
			owner.dispatchTrimLevel(ImageCacheManager.TrimLevel.MODERATE);
			break;
		}
	}
}
