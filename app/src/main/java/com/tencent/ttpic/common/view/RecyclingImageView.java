package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.ttpic.common.ResourceBitmapDrawable;

/**
 * An ImageView that tells a ResourceBitmapDrawable when it starts and stops showing it, so that
 * its bitmap is freed once no view shows it. The drawable is dropped when the view leaves its
 * window.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        if (drawable instanceof ResourceBitmapDrawable) {
            ((ResourceBitmapDrawable) drawable).setIsDisplayed(true);
        }
        if (previous instanceof ResourceBitmapDrawable && previous != drawable) {
            ((ResourceBitmapDrawable) previous).setIsDisplayed(false);
        }
    }
}
