package com.tencent.ttpic.module.material.festival.view;

import java.lang.ref.SoftReference;

/**
 * Runnable posted to the main handler that maps status 0 to progress -1 (both views hidden) and
 * status 1 to 100 (downloaded icon); other statuses and unknown keys do nothing.
 */
class StatusUpdater implements Runnable {
	final FestivalCategoryView category;
	final String key;
	final int status;

	StatusUpdater(FestivalCategoryView category, String key, int status) {
		this.category = category;
		this.key = key;
		this.status = status;
	}

	@Override
	public void run() {
		SoftReference ref = (SoftReference) category.itemViews.get(this.key);
		if (ref != null) {
			if (this.status == 0)
				category
						.setItemProgress((FestivalItemView) ref.get(), -1);
			else if (this.status == 1)
				category.setItemProgress((FestivalItemView) ref.get(),
						100);
		}
	}
}
