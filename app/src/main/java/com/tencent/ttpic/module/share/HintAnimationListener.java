/*
 * Pulses the hint icon: after ShareFragment's scale-up chain ends, the icon shrinks back to normal
 * size. Only then does WordAnimationListener reach the activity callback.
 */
package com.tencent.ttpic.module.share;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * At the end it starts a second chain on hintIcon with the same duration, passing
 * WordAnimationListener.
 */
class HintAnimationListener implements Animator.AnimatorListener {

    /**
     * Read only when the animation ends, so hintIcon and animTime must be set before the first
     * chain starts.
     */
    final ShareFragment fragment;

    HintAnimationListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Scale 1 undoes the 2x set in startHintAnimation.
        ViewPropertyAnimator.animate(fragment.hintIcon).setDuration(fragment.animTime).scaleX(1f).scaleY(1f)
                .setListener(new WordAnimationListener(this)).start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
