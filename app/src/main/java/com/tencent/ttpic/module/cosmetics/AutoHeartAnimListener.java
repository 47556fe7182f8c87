package com.tencent.ttpic.module.cosmetics;

import android.view.View;
import android.view.animation.Animation;

/**
 * The heart on the pack button shows while it beats and stays once it has.
 */
class AutoHeartAnimListener implements Animation.AnimationListener {
    final CosmeticsActivity activity;

    AutoHeartAnimListener(CosmeticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.heartImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
