/*
 * Caches the icon, name and action button of one more-recommendations row.
 */
package com.tencent.ttpic.module.settings;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class RecommendItemHolder {

	ImageView iconView;
	TextView nameView;
	Button actionButton;

}
