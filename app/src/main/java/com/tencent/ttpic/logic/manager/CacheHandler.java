/*
 * Runs memory-trim requests on the looper it is given, reading each message's what as an
 * ImageCacheManager.TrimLevel code. Every level goes to the collage manager first. Level 1 then
 * trims the bitmap, material and festival caches with 50, and level 2 clears their memory. Each
 * cache is reached under the same lock that ImageCacheManager uses to create and release it. Each
 * is null-checked, because it may not exist yet or may already have been released.
 */
package com.tencent.ttpic.logic.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CacheHandler extends Handler {
	final ImageCacheManager owner;

	public CacheHandler(ImageCacheManager manager, Looper looper) {
		super(looper);
		owner = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized (ImageCacheManager.collageLock) {
			if (owner.collageManager != null) {
				owner.collageManager.trim(msg.what);
			}
		}

		// Levels other than 1 and 2 reach only the collage manager above.
		switch (msg.what) {
		default:
			break;

		case 1: // RUNNING_LOW
			synchronized (ImageCacheManager.bitmapLock) {
				if (owner.memoryCache != null) {
					// The value 50 is passed unchanged to trimMemory, which decides what it means.
					owner.memoryCache.trimMemory(50);
				}
			}

			synchronized (ImageCacheManager.cacheLock) {
				if (owner.materialCache != null) {
					owner.materialCache.trimMemory(50);
				}
			}

			synchronized (ImageCacheManager.cacheLock) {
				if (owner.festivalCache != null) {
					owner.festivalCache.trimMemory(50);
				}
			}
			break;

		case 2: // RUNNING_CRITICAL
			synchronized (ImageCacheManager.bitmapLock) {
				if (owner.memoryCache != null) {
					owner.memoryCache.clearMemoryCache();
				}
			}

			synchronized (ImageCacheManager.cacheLock) {
				if (owner.materialCache != null) {
					owner.materialCache.clearMemoryCache();
				}
			}

			synchronized (ImageCacheManager.cacheLock) {
				if (owner.festivalCache != null) {
					owner.festivalCache.clearMemoryCache();
				}
			}
			break;
		}
	}
}
