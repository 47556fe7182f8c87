/*
 * Listens to the menu fade-in that HideSlimBarAnimListener starts, and reaches the panel through
 * that listener's panel field.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * At the start it makes the menu visible at alpha 0. At the end it refreshes the photo
 * view.
 */
class ShowSlimBarAnimListener implements Animator.AnimatorListener {
    final HideSlimBarAnimListener hideListener;

    ShowSlimBarAnimListener(HideSlimBarAnimListener hideSlimBarAnimListener) {
        this.hideListener = hideSlimBarAnimListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.hideListener.panel.menu.setVisibility(View.VISIBLE);
        // Starting at 0 makes the animation to 1 a real fade-in, whatever alpha the menu had
        // before.
        ViewHelper.setAlpha(this.hideListener.panel.menu, 0.0f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.hideListener.panel.menu.setVisibility(View.VISIBLE);
        // The photo view is refreshed only after the fade finishes, not when it starts.
        this.hideListener.panel.photoView.refresh(true, Integer.MIN_VALUE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
