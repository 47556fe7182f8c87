/*
 * Cached child views of one list tile, stored as the view's tag by
 * CosmeticsListAdapter.createItemView.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CosmeticsViewHolder
{
  public View container;
  public ImageView indicator;
  public TextView name;
  public ImageView shuffleIcon;
  public ImageView thumb;
}
