/*
 * Adapter for a numbered FAQ list: each row shows an FaqItem's title and answer with a one-based
 * serial number, recycling views through QaViewHolder tags.
 */
package com.tencent.ttpic.module.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.model.FaqItem;
import com.tencent.ttpic.util.AppContext;

import java.util.ArrayList;

class QaAdapter extends BaseAdapter {

	/**
	 * Assigned directly by the caller; null counts as an empty list.
	 */
	public ArrayList<FaqItem> recommendItems;

	public QaAdapter() {
	}

	public FaqItem getRecommendItem(int position) {
		// Throws for a null list or an out-of-range position; getView only asks for positions
		// below getCount.
		return recommendItems.get(position);
	}
	
	@Override
	public int getCount() {
		return recommendItems == null ? 0 : recommendItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecommendItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QaViewHolder holder = null;
		// The inflater comes from the application context, not from parent.
		LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Inflated without a parent, so the layout's root parameters are not applied.
			convertView = inflater.inflate(R.layout.item_list_common_qa, null);
			holder = new QaViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			holder.answerView = (TextView) convertView.findViewById(R.id.item_answer);
			holder.serialNumView = (TextView) convertView.findViewById(R.id.item_serial_num);
			convertView.setTag(holder);
		} else {
			holder = (QaViewHolder) convertView.getTag();
		}
		FaqItem item = getRecommendItem(position);
		if (item != null) {
			holder.titleView.setText(item.title);
			holder.answerView.setText(item.answer);
			// Position 0 is shown as "1." and position 9 as "10.".
			holder.serialNumView.setText(String.valueOf(position + 1) + ".");
		}
		return convertView;
	}

}
