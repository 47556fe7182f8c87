/*
 * Adapter for the settings grid preference. It reads columns, item width, names, icon strings and
 * the click listener from its GridViewPreference and builds one fixed-width cell per position.
 * Cells are recycled through GridItemHolder tags. Each cell's frame sends clicks back to this
 * adapter, which passes the holder's stored position to the preference's listener.
 */
package com.tencent.ttpic.module.settings;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.util.DeviceInfo;

import it.sephiroth.android.library.widget.AbsHListView;

public class GridViewAdapter extends BaseAdapter implements OnClickListener {

	final GridViewPreference preference;

	private Context context;
	private int itemLayoutRes;
	/**
	 * Starts at 0, so the grid is empty until setCount is called.
	 */
	private int count;

	public GridViewAdapter(GridViewPreference preference, Context context, int resId) {
		super();
		this.preference = preference;
		this.context = context;
		this.itemLayoutRes = resId;
		count = 0;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No data objects are exposed; cells read straight from the preference arrays.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			convertView = createItemView(preference.columns, preference.itemWidth, preference.itemWidth);

			holder = new GridItemHolder();

			holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.item_preference_gridview_framelayout);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_preference_gridview_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_preference_gridview_name);
			holder.moreView = (TextView) convertView.findViewById(R.id.item_preference_gridview_more);

			// The position is stored here and again whenever the row is reused. onClick reports
			// this stored value.
			holder.position = position;

			convertView.setTag(holder);
			// The frame carries the holder too, because onClick receives the frame rather than the
			// row view.
			holder.frameLayout.setTag(holder);

			holder.frameLayout.setOnClickListener(this);

		} else {
			holder = (GridItemHolder) convertView.getTag();
			holder.position = position;
		}

		// Position 3 reveals moreView instead of taking a name from values.
		if (position == 3) {
			holder.moreView.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setText(preference.values[position]);
			holder.moreView.setVisibility(View.GONE);
		}

		// Icons are either web addresses or local drawable resource ids
		if (URLUtil.isHttpUrl(preference.titles[position])) {
			ImageCacheManager.getInstance().getMaterialCache().loadImage(preference.titles[position], holder.iconView);
		} else {
			// Non-http strings must parse as integers, or parseInt throws NumberFormatException.
			ImageCacheManager.getInstance().getMaterialCache()
					.loadImage(Integer.valueOf(Integer.parseInt(preference.titles[position])), holder.iconView);
		}

		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Clicks are dropped while no listener is set.
		if (null != preference.selectListener) {
			GridItemHolder holder = (GridItemHolder) view.getTag();
			preference.selectListener.onItemClick(view, holder.position);
		}
	}

	private View createItemView(int col, float ph, float pw) {
		// Example: a screen width of 1080, ph and pw of 45 and four columns give (1080 - 90) / 4 =
		// 247.5, truncated to 247 pixels.
		int w = (int) ((DeviceInfo.getScreenWidth(context) - ph - pw) / col);
		// Inflating without a parent ignores the layout's root parameters, so explicit ones are
		// set next.
		View v = preference.inflater.inflate(itemLayoutRes, null);
		v.setLayoutParams(new AbsHListView.LayoutParams(w, AbsHListView.LayoutParams.WRAP_CONTENT));
		return v;
	}

}
