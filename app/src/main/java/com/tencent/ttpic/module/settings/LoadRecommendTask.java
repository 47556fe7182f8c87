/*
 * Loads the recommended-app list from MaterialDbHelper on a background thread. Back on the main
 * thread, it publishes the list to MoreRecommendActivity. Then, if the fragment is still added and
 * the list is non-empty, it restores and fills the fragment's recommendation grid.
 */
package com.tencent.ttpic.module.settings;

import android.os.AsyncTask;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.model.RecommendItem;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.PrefsUtil;

import java.util.ArrayList;

class LoadRecommendTask extends AsyncTask<Void, Void, ArrayList<RecommendItem>> {

	final SettingsFragment fragment;

	LoadRecommendTask(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected ArrayList<RecommendItem> doInBackground(Void... params) {
		return loadRecommendList(params);
	}

	@Override
	protected void onPostExecute(ArrayList<RecommendItem> recommendList) {
		applyRecommendList(recommendList);
	}

	protected ArrayList<RecommendItem> loadRecommendList(Void... params) {
		return MaterialDbHelper.queryRecommendList(fragment.getActivity());
	}

	protected void applyRecommendList(ArrayList<RecommendItem> recommendList) {
		super.onPostExecute(recommendList);

		// Published before the isAdded check, so the more-recommendations screen gets the list
		// even if this fragment has gone.
		MoreRecommendActivity.mRecommendList = recommendList;

		// A detached fragment has no activity for the dp conversions and preference calls below.
		if (!fragment.isAdded()) {
			return;
		}

		final String[] recommendIcons = fragment.buildIconUrls(recommendList);
		final String[] names = fragment.buildTitles(recommendList);
		final String[] packageNames = fragment
				.buildPackageNames(recommendList);
		final String[] downloadUrls = fragment
				.buildDownloadUrls(recommendList);

		// SettingsFragment removed the grid preference at startup; it is added back only when
		// there is something to show.
		if (recommendList.size() > 0) {
			fragment.recommendPref
					.setItemSize(
							AppUtils.dpToPx(fragment.getActivity(), 17.0f),
							AppUtils.dpToPx(fragment.getActivity(), 0f));
			fragment.otherCategory.addPreference(fragment.recommendPref);
			fragment.recommendPref.setData(recommendIcons, names, names.length);
			fragment.recommendPref
					.setSelectListener(new RecommendClickListener(this,
							packageNames, downloadUrls, names));
			// The flag highlights the grid once; both keys are then cleared so the highlight does
			// not come back.
			boolean newMaterial = PrefsUtil.getPrefs().getBoolean(
					"m_prefs_key_app_new_settings", false);
			if (newMaterial) {
				fragment.recommendPref.setHighlighted(true);
				PrefsUtil.getPrefs().edit()
						.remove("m_prefs_key_app_new_settings")
						.remove("m_prefs_key_app_new_main").apply();
			}
		}
	}

}
