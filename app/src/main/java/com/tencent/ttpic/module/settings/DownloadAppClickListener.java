/*
 * Click handler for a more-recommendations row whose app is not installed: it starts a download
 * through AppUtils.downloadApp with the item's name and URL, then reports code 21.
 */
package com.tencent.ttpic.module.settings;

import android.view.View;
import android.view.View.OnClickListener;

import com.tencent.ttpic.logic.model.RecommendItem;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class DownloadAppClickListener implements OnClickListener {

	final MoreRecommendAdapter adapter;
	final RecommendItem recommendItem;
	final int position;

	DownloadAppClickListener(MoreRecommendAdapter adapter, RecommendItem recommendItem,
							 int position) {
		this.adapter = adapter;
		this.recommendItem = recommendItem;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AppUtils.downloadApp(
				adapter.fragment.getActivity(),
				recommendItem.name,
				recommendItem.downloadUrl);
		// position already carries MoreRecommendAdapter's offset of three, so the first row
		// reports 4.
		DataReport.getInstance().report(
				ReportInfo.create(21, position + 1));
	}
}
