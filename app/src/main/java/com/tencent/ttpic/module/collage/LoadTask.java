/*
 * Background job that fetches the clickable regions for one collage item and posts them to the
 * view's UI thread wrapped in a LoadResultRunnable.
 */
package com.tencent.ttpic.module.collage;

import java.util.ArrayList;

class LoadTask implements Runnable {
	final int index;
	final CollageActivity activity;

	LoadTask(CollageActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		ArrayList bounds = CollageManager.getInstance().getClickableRegions(activity, activity.collageHolder, index);
		// hands the result back to the UI thread
		activity.collageView.post(new LoadResultRunnable(this, bounds));
	}
}
