/*
 * Animator listener that, when an animation ends, passes the end on to the WordAnimationCallback
 * of the fragment reached through its HintAnimationListener, then clears that callback. Start,
 * cancel and repeat events are ignored.
 */
package com.tencent.ttpic.module.share;

import com.nineoldandroids.animation.Animator;

class WordAnimationListener implements Animator.AnimatorListener {

    final HintAnimationListener hintListener;

    WordAnimationListener(HintAnimationListener listener) {
        hintListener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The null check together with the clearing makes the notice fire at most once, and not at
        // all after onDetach.
        if (hintListener.fragment.callback != null) {
            hintListener.fragment.callback.onSaveWordAnimationEnd();
            hintListener.fragment.callback = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
