/*
 * Adapts a Runnable into an animator listener, so that follow-up work starts when the animation
 * ends.
 */
package com.tencent.ttpic.module.editor.beauty;

import com.nineoldandroids.animation.Animator;

/**
 * Runs onFinish only when the animation ends, and onFinish must be non-null.
 */
class RunOnFinishListener implements Animator.AnimatorListener {
    final BeautyPanel panel;
    /**
     * The follow-up work, run once for each end callback.
     */
    final Runnable onFinish;

    RunOnFinishListener(BeautyPanel beautyPanel, Runnable runnable) {
        this.panel = beautyPanel;
        this.onFinish = runnable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Start, repeat and cancel callbacks do nothing, so the end callback is the only trigger.
        this.onFinish.run();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
