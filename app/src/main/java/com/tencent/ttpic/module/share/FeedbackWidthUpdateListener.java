package com.tencent.ttpic.module.share;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Each call copies the animated width into feedbackBg's params. The feedback button's left padding
 * grows by what the background has gained, so its icon keeps its place while the background
 * spreads over the space of the hidden rating button.
 */
class FeedbackWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ShareActivity activity;
    final ViewGroup.LayoutParams params;
    final int left;
    final int top;
    final int right;
    final int startWidth;
    final int bottom;

    FeedbackWidthUpdateListener(ShareActivity activity, ViewGroup.LayoutParams params, int left, int top,
            int right, int startWidth, int bottom) {
        this.activity = activity;
        this.params = params;
        this.left = left;
        this.top = top;
        this.right = right;
        this.startWidth = startWidth;
        this.bottom = bottom;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int currentWidth = (Integer) animation.getAnimatedValue();
        params.width = currentWidth;
        activity.feedbackBg.setLayoutParams(params);
        activity.feedbackButton.setPadding(left + currentWidth - startWidth, top, right, bottom);
    }
}
