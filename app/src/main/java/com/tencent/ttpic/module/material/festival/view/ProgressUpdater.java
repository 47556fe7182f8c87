package com.tencent.ttpic.module.material.festival.view;

import java.lang.ref.SoftReference;

/**
 * Runnable posted to the main handler that finds the item view under key in itemViews and applies
 * progress; an unknown key does nothing.
 */
class ProgressUpdater implements Runnable {
	final FestivalCategoryView category;
	final String key;
	final int progress;

	ProgressUpdater(FestivalCategoryView category, String key, int progress) {
		this.category = category;
		this.key = key;
		this.progress = progress;
	}

	@Override
	public void run() {
		SoftReference ref = (SoftReference) category.itemViews.get(this.key);
		if (ref != null) {
			category.setItemProgress((FestivalItemView) ref.get(), this.progress);
		}
	}
}
