/*
 * Owns the app's lazily built image caches: a material cache with memory and disk, a memory-only
 * festival cache, a general bitmap loader and a cache sized to the screen, plus the collage
 * manager. Each getter builds its cache on first use under a lock that its release method and
 * CacheHandler also take, so building, trimming and releasing one cache never overlap. init must
 * run first. It starts the background thread whose handler receives trim levels from the system
 * memory callbacks, and it creates the listener map that dispatchTrimLevel walks. Releasing a
 * cache sets its field to null, so the next getter builds a fresh one.
 */
package com.tencent.ttpic.logic.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.module.collage.CollageManager;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.cache.CacheParams;
import com.tencent.ttpic.util.cache.ImageLoader;
import com.tencent.ttpic.util.cache.ImageResizer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 图片缓存管理类
 * 
 */
public class ImageCacheManager {
	private static ImageCacheManager instance;
	// lock objects
	final static Object cacheLock = new Object();
	/**
	 * cacheLock above guards both materialCache and festivalCache, bitmapLock guards memoryCache,
	 * and collageLock guards collageManager. They are package-visible so CacheHandler can take
	 * them.
	 */
	final static Object bitmapLock = new Object();
	final static Object collageLock = new Object();
	// 屏幕尺寸缓存的锁
	private static final Object screenLock = new Object();

	/**
	 * Package-visible so that CacheHandler can trim these caches directly under the matching lock.
	 */
	ImageResizer materialCache;
	ImageResizer festivalCache;
	ImageLoader memoryCache;
	/** 以屏幕短边为尺寸的图片缓存 */
	private ImageResizer screenCache;
	CollageManager collageManager;

	/**
	 * Set by init. Before init it is null, and post drops any task it is given.
	 */
	Handler handler;

	private HandlerThread handlerThread;
	/**
	 * Values are cast to TrimListener when levels are dispatched. No code in this file adds
	 * entries.
	 */
	@SuppressWarnings("rawtypes")
	private Map listeners;

	/**
	 * init sets only one of these two, chosen by API level.
	 */
	private MemoryTrimCallback memoryCallback;
	private Releasable callback;

	/** 发送给缓存的内存回收级别 */
	class TrimLevel {
		/**
		 * These values are the Message.what codes that CacheHandler switches on.
		 * MemoryTrimCallback maps the ComponentCallbacks2 constants to them.
		 */
		public static final int RUNNING_MODERATE = 0;
		public static final int RUNNING_LOW = 1;
		public static final int RUNNING_CRITICAL = 2;
		public static final int UI_HIDDEN = 3;
		public static final int BACKGROUND = 4;
		public static final int MODERATE = 5;
		public static final int COMPLETE = 6;
	}

	public static ImageCacheManager getInstance() {
		if (instance == null) {
			synchronized (ImageCacheManager.class) {
				if (instance == null) {
					synchronized (ImageCacheManager.class) {
						instance = new ImageCacheManager();
					}
				}
			}
		}
		return instance;
	}

	@SuppressWarnings("rawtypes")
	@TargetApi(14)
	public void init() {
		// This thread's looper runs every CacheHandler message and every task passed to post, one
		// at a time.
		handlerThread = new HandlerThread("mT");
		handlerThread.start();
		handler = new CacheHandler(this, handlerThread.getLooper());
		listeners = new HashMap();
		// ComponentCallbacks2 exists only from API 14. On older versions the application object is
		// given LegacyMemoryCallback instead, and the cast requires the app context to be a
		// TtpicApplication.
		if (AppUtils.isIceCreamSandwichOrLater()) {
			memoryCallback = new MemoryTrimCallback(this);
			try {
				// A failed registration is only logged, and the system then sends no trim levels
				// along this path.
				AppContext.getContext().registerComponentCallbacks(memoryCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			callback = new LegacyMemoryCallback(this);
			((TtpicApplication) AppContext.getContext()).setCallback(callback);
		}
	}

	/**
	 * 释放所有缓存
	 */
	public void releaseAll() {
		releaseMaterialCache();
		releaseFestivalCache();
		releaseMemoryCache();
		releaseScreenCache();
		releaseCollageManager();
	}

	public CollageManager getCollageManager() {
		synchronized (collageLock) {
			if (collageManager == null) {
				// Reuses CollageManager's own singleton instead of creating a separate one.
				collageManager = CollageManager.getInstance();
			}
			return collageManager;
		}
	}

	public ImageResizer getMaterialCache() {
		synchronized (cacheLock) {
			if (materialCache == null) {
				materialCache = new ImageResizer(
						AppContext.getContext(), 330, 440);
				CacheParams configuration = new CacheParams(
						AppContext.getContext(), "material_cache");
				// The remaining heap is shifted right by 10, which divides it by 1024, and capped
				// at 6144. For example, 20,000,000 >> 10 = 19531, times 0.15 is 2929. A result of
				// 0 or less falls back to 6144.
				configuration.memCacheSize = (int) Math.min(6144F, 0.15F * (float) (DeviceInfo
						.getHeapRemaining() >> 10));
				if (configuration.memCacheSize <= 0)
					configuration.memCacheSize = 6144;
				// Only the material cache also keeps images on disk. The festival cache below uses
				// the same sizing but stays in memory only.
				configuration.diskCacheEnabled = true;
				configuration.memoryCacheEnabled = true;
				configuration.initDiskCacheOnCreate = true;
				materialCache.addImageCache(null, configuration);
			}
			return materialCache;
		}
	}

	public ImageResizer getFestivalCache() {
		synchronized (cacheLock) {
			if (festivalCache == null) {
				festivalCache = new ImageResizer(AppContext.getContext(), 330, 440);
				CacheParams configuration = new CacheParams(AppContext.getContext(), "festival_cache");
				configuration.memCacheSize = (int) Math.min(6144F, 0.15F * (float) (DeviceInfo.getHeapRemaining() >> 10));
				if (configuration.memCacheSize <= 0)
					configuration.memCacheSize = 6144;
				configuration.diskCacheEnabled = false;
				configuration.memoryCacheEnabled = true;
				configuration.initDiskCacheOnCreate = true;
				festivalCache.addImageCache(null, configuration);
			}
			return festivalCache;
		}
	}

	public ImageLoader getMemoryCache() {
		synchronized (bitmapLock) {
			if (memoryCache == null) {
				memoryCache = new ImageLoader(
						AppContext.getContext());
				CacheParams configuration = new CacheParams(AppContext.getContext());
				// The same formula with factor 0.12 and cap 10240. For example, 19531 * 0.12 gives
				// 2343.
				configuration.memCacheSize = (int) Math.min(10240F, (float) (DeviceInfo
						.getHeapRemaining() >> 10) * 0.12F);
				if (configuration.memCacheSize <= 0)
					configuration.memCacheSize = 10240;
				configuration.diskCacheEnabled = false;
				configuration.memoryCacheEnabled = true;
				// ImageLoader receives 150 as its maximum size. The memory budget above is set
				// separately.
				memoryCache.setMaxSize(150);
				memoryCache.addImageCache(null, configuration);
			}
			return memoryCache;
		}
	}

	public ImageResizer getScreenCache() {
		synchronized (screenLock) {
			if (screenCache == null) {
				Context context = AppContext.getContext();
				// The target size is the shorter screen side. For example, 1080x1920 gives 1080.
				int size = Math.min(DeviceInfo.getScreenWidth(context),
						DeviceInfo.getScreenHeight(context));
				screenCache = new ImageResizer(context, size);
				CacheParams configuration = new CacheParams(
						AppContext.getContext());
				// Room for three square bitmaps of that side at 4 bytes per pixel, divided by
				// 1024. For example, 1080*1080*4*3/1024 = 13668. Unlike the other caches, this
				// size does not depend on the remaining heap.
				configuration.memCacheSize = size * size * 4 * 3 / 1024;
				configuration.diskCacheEnabled = false;
				configuration.memoryCacheEnabled = true;
				screenCache.addImageCache(null, configuration);
			}
			return screenCache;
		}
	}

	public void releaseMaterialCache() {
		synchronized (cacheLock) {
			if (materialCache != null) {
				// Memory is cleared before close. The field is then set to null so a later getter
				// builds a new cache. The bitmap and screen caches below call clearCache instead
				// of clearMemoryCache.
				materialCache.clearMemoryCache();
				materialCache.close();
				materialCache = null;
			}
		}
	}

	public void releaseFestivalCache() {
		synchronized (cacheLock) {
			if (festivalCache != null) {
				festivalCache.clearMemoryCache();
				festivalCache.close();
				festivalCache = null;
			}
		}
	}

	public void releaseMemoryCache() {
		synchronized (bitmapLock) {
			if (memoryCache != null) {
				memoryCache.clearCache();
				memoryCache.close();
				memoryCache = null;
			}
		}
	}

	public void releaseScreenCache() {
		synchronized (screenLock) {
			if (screenCache != null) {
				screenCache.clearCache();
				screenCache.close();
				screenCache = null;
			}
		}
	}

	public void releaseCollageManager() {
		synchronized (collageLock) {
			if (collageManager != null) {
				collageManager.release();
				collageManager = null;
			}
		}
	}

	/**
	 * Delivers the level on the caller's thread to every registered TrimListener.
	 * MemoryTrimCallback calls it right after queuing the same level for CacheHandler.
	 */
	void dispatchTrimLevel(int trimLevel) {
		if (listeners != null && listeners.size() != 0) {
			for (String key : (Set<String>) listeners.keySet()) {
				TrimListener listener = (TrimListener) listeners.get(key);
				listener.onTrim(trimLevel);
			}
		}
	}

	/**
	 * Queues the task on the cache thread. A null task, or any task posted before init, is
	 * dropped.
	 */
	public void post(Runnable task) {
		if (task == null || handler == null) {
			return;
		}
		handler.post(task);
	}
}
