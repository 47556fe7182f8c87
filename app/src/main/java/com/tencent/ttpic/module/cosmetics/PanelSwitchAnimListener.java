/*
 * Listener for the animation that leaves the manual bar: its start clears the activity's hasFace,
 * and its end starts the main bar's fade-in with a ViewSwitchAnimListener, which takes this object
 * and reads both activity and isEntering from it.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.util.AnimConfig;

class PanelSwitchAnimListener implements Animator.AnimatorListener
{
    /**
     * isEntering is not read here; ViewSwitchAnimListener reads it through outerListener.
     */
    @Override
    public void onAnimationStart(final Animator arg0)
    {
        activity.hasFace = false;
    }

    @Override
    public void onAnimationEnd(final Animator arg0)
    {
        // Hides the manual bar before chaining the main bar's animation.
        activity.bottomManualBar.setVisibility(View.GONE);
        // ViewSwitchAnimListener makes the main bar visible at alpha 0 when this fade starts, and
        // sets hasFace true when it ends.
        ViewPropertyAnimator.animate(activity.bottomMainBar).setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR).alpha(1).setListener(new ViewSwitchAnimListener(this));
    }

    @Override
    public void onAnimationCancel(final Animator arg0)
    {
    }

    @Override
    public void onAnimationRepeat(final Animator arg0)
    {
    }

    PanelSwitchAnimListener(final CosmeticsActivity activity, final boolean isEntering)
    {
        this.activity = activity;
        this.isEntering = isEntering;
    }

    final CosmeticsActivity activity;
    /**
     * In ViewSwitchAnimListener this chooses between showing the adjust button and expanding the
     * image.
     */
    final boolean isEntering;
}
