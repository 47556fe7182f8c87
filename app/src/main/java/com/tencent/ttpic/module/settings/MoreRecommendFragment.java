package com.tencent.ttpic.module.settings;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

/**
 * The list of MoreRecommendActivity: one row per recommended app, with an open or download button.
 */
public class MoreRecommendFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new MoreRecommendAdapter(this));
	}
}
