package com.tencent.ttpic.util.view;

import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Views of a material list item: the thumbnail, the "new" badge and the frame around them.
 */
public class ViewHolder {
    public ImageView thumbView;
    public ImageView indicatorView;
    public FrameLayout contentFrame;
}
