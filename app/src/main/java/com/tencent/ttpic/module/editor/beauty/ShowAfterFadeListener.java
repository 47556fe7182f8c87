package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * At the start it makes the manual container visible at alpha 0. At the end it completes
 * the manual layout.
 */
class ShowAfterFadeListener implements Animator.AnimatorListener {
    final FadeOutRunnable runnable;

    ShowAfterFadeListener(FadeOutRunnable fadeOutRunnable) {
        this.runnable = fadeOutRunnable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.runnable.panel.manualContainer.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(this.runnable.panel.manualContainer, 0.0f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.runnable.panel.showManualLayout();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
