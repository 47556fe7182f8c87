/*
 * Listens to the fade-out of the activity's bottom main bar. Only the end callback acts, replacing
 * that bar with the manual bar and hiding the adjust controls.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Once the main bar has faded out the manual bar takes its place, without the action bar.
 */
class ShowManualBarAnimListener implements Animator.AnimatorListener {
    final CosFunEffectActivity activity;

    ShowManualBarAnimListener(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.hideActionBar();
        activity.adjustButton.setVisibility(View.INVISIBLE);
        // faceAgainButton is hidden only when multiFaces is set, the same condition under which
        // UpdateNotifyRunnable shows it.
        if (activity.multiFaces) {
            activity.faceAgainButton.setVisibility(View.INVISIBLE);
        }
        // The main bar goes GONE and frees its space, while the adjust button is only INVISIBLE.
        activity.bottomMainBar.setVisibility(View.GONE);
        activity.bottomManualBar.setVisibility(View.VISIBLE);
        // Alpha is set to full explicitly, so the manual bar shows opaque whatever alpha it had
        // before.
        ViewHelper.setAlpha(activity.bottomManualBar, 1);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
