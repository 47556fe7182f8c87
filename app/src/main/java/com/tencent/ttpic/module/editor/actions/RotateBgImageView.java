package com.tencent.ttpic.module.editor.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo as it stands, faint behind the rotate tool's turning photo, so the frame it will keep
 * stays in sight.
 */
public class RotateBgImageView extends ImageView {

    private static final float ALPHA = 0.3f;

    public RotateBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAlpha(ALPHA);
    }
}
