/*
 * Finishes closing the manual bar when its fade-out ends. The manual controller is destroyed and
 * cleared, the main bar returns at full opacity, and the image view's listener is removed. The
 * flag decides whether the adjust button comes back.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Once the manual bar has faded out its panel goes and the main bar comes back; isAdjust brings
 * back the adjust buttons too.
 */
class HideManualBarAnimListener implements Animator.AnimatorListener {
    final CosFunEffectActivity activity;
    final boolean isAdjust;

    HideManualBarAnimListener(CosFunEffectActivity activity, boolean isAdjust) {
        this.activity = activity;
        this.isAdjust = isAdjust;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the field is what lets AdjustClickListener open a manual panel again, because
        // it refuses while a controller is set.
        if (activity.cosmeticsController != null) {
            activity.cosmeticsController.destroy();
            activity.cosmeticsController = null;
        }
        activity.showActionBar();
        if (isAdjust) {
            activity.adjustButton.setVisibility(View.VISIBLE);
            // The face-again button is restored only when detection reported several faces.
            if (activity.multiFaces) {
                activity.faceAgainButton.setVisibility(View.VISIBLE);
            }
        }
        activity.bottomManualBar.setVisibility(View.GONE);
        activity.bottomMainBar.setVisibility(View.VISIBLE);
        // Alpha is set back to 1, so the main bar is fully visible whatever fade was last applied
        // to it.
        ViewHelper.setAlpha(activity.bottomMainBar, 1);
        activity.mImageView.setListener(null);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
