package com.tencent.ttpic.module.editor;

import com.nineoldandroids.animation.Animator;

/**
 * The end removes the photo view, then reports childIndex to onChildRemoved. The other callbacks
 * do nothing.
 */
class FadeOutAnimatorListener implements Animator.AnimatorListener {

    final PhotoViewWrapper wrapper;
    final int childIndex;

    FadeOutAnimatorListener(PhotoViewWrapper wrapper, int index) {
        this.wrapper = wrapper;
        this.childIndex = index;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        wrapper.removeView(wrapper.photoView);
        wrapper.onChildRemoved(childIndex);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
