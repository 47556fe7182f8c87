package com.tencent.ttpic.module.share;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Each call copies the animated Integer into the width, then reassigns ratingBg's params so the
 * layout changes.
 */
class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ShareActivity activity;
    final ViewGroup.LayoutParams params;

    WidthUpdateListener(ShareActivity activity, ViewGroup.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int currentWidth = (Integer) animation.getAnimatedValue();
        params.width = currentWidth;
        activity.ratingBg.setLayoutParams(params);
    }
}
