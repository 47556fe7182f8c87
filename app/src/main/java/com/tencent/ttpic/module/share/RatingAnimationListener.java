package com.tencent.ttpic.module.share;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Handles callbacks for the rating run. Only the end does any work.
 */
class RatingAnimationListener implements Animator.AnimatorListener {
    final ShareActivity activity;

    RatingAnimationListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        //nothing to do
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // At the end the rating text and arrow appear and ratingBg gets its click listener. It
        // has none set here before that.
        activity.ratingWording.setVisibility(View.VISIBLE);
        activity.rightArrow.setVisibility(View.VISIBLE);

        activity.ratingBg.setOnClickListener(new RatingClickListener(this));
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
