/*
 * Frames the adjust container's fade-in, which HideSlimBarAnimListener starts when the menu still
 * has a selection. The container is shown at alpha 0 first, and the animation then raises its
 * alpha to 1.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Keeps the adjust container visible for the whole animation, setting its alpha to 0 at the start.
 */
class ShowSeekBarAnimListener implements Animator.AnimatorListener {
    /**
     * The outer listener, read only to reach its panel.
     */
    final HideSlimBarAnimListener hideListener;

    ShowSeekBarAnimListener(HideSlimBarAnimListener hideSlimBarAnimListener) {
        this.hideListener = hideSlimBarAnimListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Setting VISIBLE again at the end leaves the container shown even if its visibility
        // changed during the fade.
        this.hideListener.panel.adjustContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.hideListener.panel.adjustContainer.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(this.hideListener.panel.adjustContainer, 0.0f);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
