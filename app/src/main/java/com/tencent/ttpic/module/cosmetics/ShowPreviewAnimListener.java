/*
 * Listener for the manual bar's fade-in that HideAnimatorListener chains; it reaches the activity
 * only through that outer listener's activity field.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

class ShowPreviewAnimListener implements Animator.AnimatorListener
{
    ShowPreviewAnimListener(final HideAnimatorListener listener)
    {
        this.outerListener = listener;
    }

    @Override
    public void onAnimationStart(final Animator arg0)
    {
        // Both callbacks make the manual bar visible. The start also sets its alpha to 0.
        outerListener.activity.bottomManualBar.setVisibility(View.VISIBLE);
        // Makes the bar transparent as the fade begins; the animation chained in
        // HideAnimatorListener drives its alpha toward 1.
        ViewHelper.setAlpha(outerListener.activity.bottomManualBar, 0);

    }

    @Override
    public void onAnimationEnd(final Animator arg0)
    {
        // Setting VISIBLE again at the end keeps the bar shown once the fade completes.
        outerListener.activity.bottomManualBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(final Animator arg0)
    {
    }

    @Override
    public void onAnimationRepeat(final Animator arg0)
    {
    }

    final HideAnimatorListener outerListener;
}
