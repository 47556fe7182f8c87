package com.tencent.ttpic.module.cosmetics;

import com.nineoldandroids.animation.Animator;

class CosmeticsAnimatorListener implements Animator.AnimatorListener {
    final CosmeticsActivity activity;

    CosmeticsAnimatorListener(CosmeticsActivity cosmeticsActivity) {
        this.activity = cosmeticsActivity;
    }

    /**
     * The start clears hasFace, so tab buttons are refused until the end sets it again. The end
     * also clears
     * isAdjustExpanded.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        this.activity.hasFace = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.activity.hasFace = true;
        this.activity.isAdjustExpanded = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
