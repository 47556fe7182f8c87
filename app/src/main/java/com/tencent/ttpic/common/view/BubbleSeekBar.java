package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that hands out its thumb, so that callers can place a value bubble above it.
 */
public class BubbleSeekBar extends SeekBar {

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getThumbDrawable() {
        return getThumb();
    }
}
