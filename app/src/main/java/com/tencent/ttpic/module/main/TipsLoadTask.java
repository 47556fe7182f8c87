package com.tencent.ttpic.module.main;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.model.TipInfo;
import com.tencent.ttpic.util.AppContext;

import java.util.Iterator;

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
		Iterator localIterator = this.panel.tips.iterator();
		while (localIterator.hasNext()) {
			TipInfo localTipInfo = (TipInfo) localIterator.next();
		}
		// Removing first keeps loads from init and onResume from stacking two cycles.
		this.panel.handler.removeCallbacks(this.panel.tipsRunnable);
		this.panel.handler.postDelayed(this.panel.tipsRunnable, 3000L);
	}
}
