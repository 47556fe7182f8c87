/*
 * Caches one item's child views, looked up once and stored as the item view's tag.
 */
package com.tencent.ttpic.module.lazysnap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class LazySnapViewHolder {
    public TextView nameView;
    public ImageView thumbView;
    public ImageView indicatorView;
    public View containerView;
}
