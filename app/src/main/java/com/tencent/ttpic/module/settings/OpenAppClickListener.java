/*
 * Click handler for a more-recommendations row whose app is installed: it launches the app through
 * AppUtils.launchApp and reports code 21.
 */
package com.tencent.ttpic.module.settings;

import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.ttpic.logic.model.RecommendItem;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class OpenAppClickListener implements OnClickListener {

	final MoreRecommendAdapter adapter;
	final RecommendItem recommendItem;
	final int position;

	OpenAppClickListener(MoreRecommendAdapter adapter, RecommendItem recommendItem,
						 int position) {
		this.adapter = adapter;
		this.recommendItem = recommendItem;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AppUtils.launchApp(adapter.fragment.getActivity(),
				recommendItem.packageName);
		// position includes MoreRecommendAdapter's offset of three, so the first row reports 4,
		// after the grid's 1 to 3.
		DataReport.getInstance().report(
				ReportInfo.create(21, position + 1));
	}
}
