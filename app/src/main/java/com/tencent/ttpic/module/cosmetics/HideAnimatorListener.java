/*
 * Animation listener that switches the cosmetics screen from its main controls to the manual bar.
 * When the animation it listens to ends, it hides the activity's main controls and starts a
 * fade-in of bottomManualBar. It passes itself to a ShowPreviewAnimListener, which reaches the
 * activity through it. hasFace is set false at start and true at end.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.util.AnimConfig;

class HideAnimatorListener implements Animator.AnimatorListener
{
    HideAnimatorListener(final CosmeticsActivity a)
    {
        this.activity = a;
    }

    @Override
    public void onAnimationStart(final Animator arg0)
    {
        // The start clears hasFace. The end sets it again, hides the main bars and seek bars, then
        // chains the manual bar's animation.
        activity.hasFace = false;
    }

    @Override
    public void onAnimationEnd(final Animator arg0)
    {
        activity.hasFace = true;
        activity.hideActionBar();
        activity.adjustButton.setVisibility(View.INVISIBLE);
        activity.bottomMainBar.setVisibility(View.GONE);
        activity.seekBar.setVisibility(View.GONE);
        activity.noseSeekBar.setVisibility(View.GONE);
        // alpha(1) fades the manual bar in, and ShowPreviewAnimListener, given this listener,
        // handles that fade's start and end.
        ViewPropertyAnimator.animate(activity.bottomManualBar).setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR).alpha(1).setListener(new ShowPreviewAnimListener(this));
    }

    @Override
    public void onAnimationCancel(final Animator arg0)
    {
    }

    @Override
    public void onAnimationRepeat(final Animator arg0)
    {
    }

    final CosmeticsActivity activity;
}
