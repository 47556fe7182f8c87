/*
 * Holds the avatar, thumbnail and two text views of one batch grid cell.
 */
package com.tencent.ttpic.module.template;

import android.widget.ImageView;
import android.widget.TextView;

class BatchViewHolder {
    public ImageView avatar;
    public ImageView thumb;
    public TextView title;
    public TextView subtitle;
}
