package com.tencent.ttpic.module.share;

import android.view.View;

/**
 * Handles callbacks for the rating run. Only b() does any work.
 */
class RatingAnimationListener implements com.a.a.b {
    final ShareActivity activity;

    RatingAnimationListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.a.a.a animation) {
        //nothing to do
    }

    @Override
    public void b(com.a.a.a animation) {
        // Once b() runs, the rating text and arrow appear and ratingBg gets its click listener. It
        // has none set here before that.
        activity.ratingWording.setVisibility(View.VISIBLE);
        activity.rightArrow.setVisibility(View.VISIBLE);

        activity.ratingBg.setOnClickListener(new RatingClickListener(this));
    }

    @Override
    public void c(com.a.a.a animation) {
        //nothing to do
    }

    @Override
    public void d(com.a.a.a animation) {
        //nothing to do
    }
}
