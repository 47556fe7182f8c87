package com.tencent.ttpic.module.editor;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * The start sets the photo view's alpha to 0. The end shows the child at childIndex. Cancel and
 * repeat do nothing.
 */
class FadeInAnimatorListener implements Animator.AnimatorListener {

    final PhotoViewWrapper wrapper;
    final int childIndex;

    FadeInAnimatorListener(PhotoViewWrapper wrapper, int index) {
        this.wrapper = wrapper;
        this.childIndex = index;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ViewHelper.setAlpha(wrapper.photoView, 0.0F);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        wrapper.showChild(childIndex);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
