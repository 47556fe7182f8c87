package com.tencent.ttpic.module.share;

import android.view.View;

/**
 * Handles callbacks for the feedback run. Only b() does any work.
 */
class FeedbackAnimationListener implements com.a.a.b {
    final ShareActivity activity;

    FeedbackAnimationListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.a.a.a animation) {
        //nothing to do
    }

    @Override
    public void b(com.a.a.a animation) {
        // Once b() runs, the feedback text and arrow appear and feedbackBg gets its click
        // listener.
        activity.feedbackWording.setVisibility(View.VISIBLE);
        activity.rightArrow2.setVisibility(View.VISIBLE);

        activity.feedbackBg.setOnClickListener(new DismissDialogClickListener(this));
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
