/*
 * Holds the thumbnail and three text views of one album list row.
 */
package com.tencent.ttpic.module.browser;

import android.widget.ImageView;
import android.widget.TextView;

class BucketViewHolder {
    ImageView thumbnail;
    TextView title;
    TextView subtitle;
    TextView count;
}
