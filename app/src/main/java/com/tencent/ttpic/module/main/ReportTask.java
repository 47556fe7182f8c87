/*
 * For a non-null tip, updates that tip's record to status 6 via MaterialDbHelper and reports an
 * event whose second code is the panel's tipIndex plus 22, so index 2 gives 24. A null entry does
 * nothing.
 */
package com.tencent.ttpic.module.main;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.model.TipInfo;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class ReportTask implements Runnable {
	final TipInfo entry;
	final MainPanelHandler owner;

	ReportTask(MainPanelHandler owner, TipInfo value) {
		this.owner = owner;
		this.entry = value;
	}

	@Override
	public void run() {
		if (this.entry != null) {
			MaterialDbHelper.updateStatus(AppContext.getContext(), 6, this.entry.tipId);
			DataReport.getInstance().report(ReportInfo.create(10, this.owner.panel.tipIndex + 22));
		}
	}
}
