/*
 * Caches one grid cell's child views and the position it currently shows, for reuse.
 */
package com.tencent.ttpic.module.settings;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class GridItemHolder {

	FrameLayout frameLayout;

	ImageView iconView;
	TextView nameView;
	TextView moreView;

	int position; // holder位置

}
