/*
 * Adapter for the more-recommendations list, showing the entries of the static
 * MoreRecommendActivity.mRecommendList from index 3 on. Each row shows the item's icon and name
 * and a button. The button's label and click listener depend on whether the item's package is
 * installed at bind time: OpenAppClickListener launches it, DownloadAppClickListener downloads it.
 */
package com.tencent.ttpic.module.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.RecommendItem;

class MoreRecommendAdapter extends BaseAdapter {

	final MoreRecommendFragment fragment;

	MoreRecommendAdapter(MoreRecommendFragment fragment) {
		this.fragment = fragment;
	}

	// The first three items are shown in the settings grid
	@Override
	public int getCount() {
		// Shows no rows while mRecommendList is unset; once set, it must hold at least three items.
		if (MoreRecommendActivity.mRecommendList == null) {
			return 0;
		}
		return MoreRecommendActivity.mRecommendList.size() - 3;
	}

	@Override
	public Object getItem(int index) {
		// Rows are built from the static list directly, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		RecommendItemHolder holder = null;
		if (convertView == null) {
			holder = new RecommendItemHolder();

			// Inflated without a parent, so the layout's root parameters are not applied.
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_setting_more_recommend, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.setting_more_recommend_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.setting_more_recommend_name);
			holder.actionButton = (Button) convertView.findViewById(R.id.setting_more_recommend_button);
			convertView.setTag(holder);
		} else {
			holder = (RecommendItemHolder) convertView.getTag();
		}

		// Row indices skip the first three list items: row 0 shows item 3, and row 2 shows item 5.
		int position = index + 3;

		final RecommendItem recommendItem = MoreRecommendActivity.mRecommendList
				.get(position);
		ImageCacheManager.getInstance().getMaterialCache()
				.loadImage(recommendItem.iconUrl,
						holder.iconView);
		holder.nameView.setText(recommendItem.name);

		if (AppUtils.isAppInstalled(fragment.getActivity(),
				recommendItem.packageName)) {
			holder.actionButton.setText(R.string.recommend_open);
			// A new listener is attached on each bind because a recycled row may show a different
			// item or install state.
			holder.actionButton.setOnClickListener(new OpenAppClickListener(
					this, recommendItem, position));
		} else {
			holder.actionButton.setText(R.string.recommend_download);
			holder.actionButton.setOnClickListener(new DownloadAppClickListener(
					this, recommendItem, position));
		}

		return convertView;
	}

}
