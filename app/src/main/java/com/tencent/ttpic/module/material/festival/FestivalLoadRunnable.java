/*
 * Runs on the loader thread: it loads the festival config into the manager unless it is already
 * cached, then notifies the listener. For the fragment, that notification posts the UI build to
 * the main thread.
 */
package com.tencent.ttpic.module.material.festival;

/**
 * Load festival async
 */
class FestivalLoadRunnable implements Runnable {

	final FestivalResourceManager outer;
	final float scale;
	final OnFestivalLoadListener listener;

	FestivalLoadRunnable(FestivalResourceManager festivalResourceManager, float scale, OnFestivalLoadListener festivalLoadListener) {
		outer = festivalResourceManager;
		this.scale = scale;
		this.listener = festivalLoadListener;
	}

	@Override
	public void run() {
		outer.ensureFestivalLoaded(scale);
		if (listener != null) {
			listener.onDataLoaded();
		}
	}
}
