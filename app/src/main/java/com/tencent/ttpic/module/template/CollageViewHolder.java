/*
 * Keeps the name, thumbnail and lock overlay views of one collage-style grid cell.
 */
package com.tencent.ttpic.module.template;

import android.widget.ImageView;
import android.widget.TextView;

class CollageViewHolder {
    public TextView name;
    public ImageView thumb;
    public ImageView lockBtn;
}
