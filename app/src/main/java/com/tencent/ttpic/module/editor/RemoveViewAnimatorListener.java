/*
 * Animation listener that detaches the wrapper's photo view when the animation ends and ignores
 * the start, cancel and repeat callbacks.
 */
package com.tencent.ttpic.module.editor;

import com.nineoldandroids.animation.Animator;

/**
 * Matches FadeOutAnimatorListener's end except that onChildRemoved is never called.
 */
class RemoveViewAnimatorListener implements Animator.AnimatorListener {

    final PhotoViewWrapper wrapper;

    RemoveViewAnimatorListener(PhotoViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reads photoView when the end fires, not at construction, so it removes whichever view
        // the wrapper holds at that moment.
        wrapper.removeView(wrapper.photoView);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
