/*
 * Animation listener for the outer PanelSwitchAnimListener, reading its isEntering flag and
 * activity. At start it makes the bottom main bar visible at zero alpha, fades in the seek bar
 * matching the current tab, and shows or hides the adjust button. At end it marks a face as
 * present and destroys and clears the manual adjuster. It then restores the action bar and seek
 * bars, expands the image when leaving, and clears the image view's listener.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.util.AnimConfig;

class ViewSwitchAnimListener implements Animator.AnimatorListener
{
    ViewSwitchAnimListener(final PanelSwitchAnimListener listener)
    {
        this.outerListener = listener;
    }

    @Override
    public void onAnimationStart(final Animator arg0)
    {
        outerListener.activity.bottomMainBar.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(outerListener.activity.bottomMainBar, 0);
        // 动态切换seekbar与noseSeekbar的可见性
        switch (outerListener.activity.currentTab)
        {
        // Tab 99 leaves both seek bars as they are; tab 2 swaps in the nose seek bar, and every
        // other tab uses the main seek bar, each fading from alpha 0 to 1.
        case 99:
            break;
        case 2:
            outerListener.activity.seekBar.setVisibility(View.GONE);
            outerListener.activity.noseSeekBar.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(outerListener.activity.noseSeekBar, 0);
            ViewPropertyAnimator.animate(outerListener.activity.noseSeekBar).setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR).alpha(1);
            break;

        default:
            outerListener.activity.noseSeekBar.setVisibility(View.GONE);
            outerListener.activity.seekBar.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(outerListener.activity.seekBar, 0);
            ViewPropertyAnimator.animate(outerListener.activity.seekBar).setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR).alpha(1);
            break;
        }

        // When entering, the adjust button is shown and animated. When leaving, it is made
        // invisible and its alpha is set to 1.
        if (outerListener.isEntering)
        {
            outerListener.activity.adjustButton.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(outerListener.activity.adjustButton, 0);
            ViewPropertyAnimator.animate(outerListener.activity.adjustButton).setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR).alpha(1);
        }
        else
        {
            outerListener.activity.adjustButton.setVisibility(View.INVISIBLE);
            ViewHelper.setAlpha(outerListener.activity.adjustButton, 1);
        }
    }

    @Override
    public void onAnimationEnd(final Animator arg0)
    {
        outerListener.activity.hasFace = true;
        // 删除手动模式的对象
        if (outerListener.activity.adjuster != null)
        {
            outerListener.activity.adjuster.destroy();
            outerListener.activity.adjuster = null;
        }
        outerListener.activity.showActionBar();
        outerListener.activity.updateSeekBarsVisibility();
        // When leaving, the image is expanded back. When entering, the adjust button is made
        // visible again, even if the start callback already did so.
        if (!outerListener.isEntering)
        {
            outerListener.activity.expandImage();
        }
        else
        {
            outerListener.activity.adjustButton.setVisibility(View.VISIBLE);
        }
        outerListener.activity.bottomMainBar.setVisibility(View.VISIBLE);
        outerListener.activity.imageView.setListener(null);
    }

    @Override
    public void onAnimationCancel(final Animator arg0)
    {
    }

    @Override
    public void onAnimationRepeat(final Animator arg0)
    {
    }

    final PanelSwitchAnimListener outerListener;
}
