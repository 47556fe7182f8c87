package com.tencent.ttpic.module.collage;

import java.util.ArrayList;

/**
 * Hands the clickable regions that a LoadTask computed to the collage view, on the UI thread.
 */
class LoadResultRunnable implements Runnable {
	final LoadTask task;
	final ArrayList bounds;

	LoadResultRunnable(LoadTask task, ArrayList bounds) {
		this.task = task;
		this.bounds = bounds;
	}

	@Override
	public void run() {
		task.activity.collageView.setClickableRegions(bounds);
	}
}
