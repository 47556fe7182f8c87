/*
 * Callback receiving a clicked grid cell's view and its position.
 */
package com.tencent.ttpic.module.settings;

import android.view.View;

/** GridView item点击事件回调 */
public interface OnGridItemClickListener {

	public void onItemClick(View v, int pos);

}
