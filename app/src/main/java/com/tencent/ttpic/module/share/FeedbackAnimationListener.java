package com.tencent.ttpic.module.share;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Handles callbacks for the feedback run. Only the end does any work.
 */
class FeedbackAnimationListener implements Animator.AnimatorListener {
    final ShareActivity activity;

    FeedbackAnimationListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        //nothing to do
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the run ends, the feedback text and arrow appear and feedbackBg gets its click
        // listener.
        activity.feedbackWording.setVisibility(View.VISIBLE);
        activity.rightArrow2.setVisibility(View.VISIBLE);

        activity.feedbackBg.setOnClickListener(new DismissDialogClickListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        //nothing to do
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        //nothing to do
    }
}
