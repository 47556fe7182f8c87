/*
 * Handles clicks on the settings recommendation grid, using arrays built by SettingsFragment whose
 * indices match grid positions.
 */
package com.tencent.ttpic.module.settings;

import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;

import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class RecommendClickListener implements OnGridItemClickListener {

	final LoadRecommendTask owner;
	final String[] packageNames;
	final String[] urls;
	final String[] titles;

	RecommendClickListener(LoadRecommendTask owner, String[] packageNames,
						   String[] urls, String[] titles) {
		this.owner = owner;
		this.packageNames = packageNames;
		this.urls = urls;
		this.titles = titles;
	}

	@Override
	public void onItemClick(View v, int pos) {
		// Any click clears the new-recommendations highlight.
		owner.fragment.recommendPref.setHighlighted(false);
		// Position 3 is the more cell; its array entries are empty and never read.
		if (pos == 3) {
			Intent intent = new Intent(owner.fragment.getActivity(),
					MoreRecommendActivity.class);
			owner.fragment.getActivity().startActivity(intent);
		} else {
			// Installed apps are launched; the others are downloaded.
			if (AppUtils.isAppInstalled(owner.fragment.getActivity(),
					packageNames[pos])) {
				AppUtils.launchApp(owner.fragment.getActivity(),
						packageNames[pos]);
				DataReport.getInstance().report(
						ReportInfo.create(21, pos + 1));
			} else {
				if (URLUtil.isHttpUrl(urls[pos])) {
					AppUtils.downloadApp(owner.fragment.getActivity(),
							titles[pos], urls[pos]);
				}
				DataReport.getInstance().report(
						ReportInfo.create(21, pos + 1));
			}
		}
	}
}
