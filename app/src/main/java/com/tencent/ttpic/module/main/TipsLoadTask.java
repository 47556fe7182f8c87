package com.tencent.ttpic.module.main;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.util.AppContext;

/**
 * Loads tips from the database, then restarts the tip cycle 3000 ms later.
 */
class TipsLoadTask implements Runnable {
	final MainPanel panel;

	TipsLoadTask(MainPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		this.panel.tips = MaterialDbHelper.queryTips(AppContext.getContext());
		// Removing first keeps loads from init and onResume from stacking two cycles.
		this.panel.handler.removeCallbacks(this.panel.tipsRunnable);
		this.panel.handler.postDelayed(this.panel.tipsRunnable, 3000L);
	}
}
