/*
 * Finishes a tool switch in AdjustEditor's second bar once its fade-out ends. It hides hideView if
 * one was given, hides the color, lighten and sharpen views, shows showView, then fades
 * secondBarContainer back in.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lucilepoole.fashionmakeupstudio.R;

class FadeOutListener implements Animation.AnimationListener {
    final AdjustEditor panel;
    final View showView;
    final View hideView;

    /**
     * Argument order matters: the first view is hidden and the second is shown. hideView may be
     * null, but showView is used without a check, so it must not be.
     */
    FadeOutListener(AdjustEditor adjustEditor, View view, View view2) {
        this.panel = adjustEditor;
        this.hideView = view;
        this.showView = view2;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.hideView != null) {
            this.hideView.setVisibility(View.GONE);
        }
        // All three tool views are set GONE first, so only showView ends up visible.
        this.panel.colorView.setVisibility(View.GONE);
        this.panel.lightenView.setVisibility(View.GONE);
        this.panel.sharpenView.setVisibility(View.GONE);
        this.showView.setVisibility(View.VISIBLE);
        Animation animationIn = AnimationUtils.loadAnimation(this.panel.secondBarContainer.getContext(), R.anim.fade_in);
        this.panel.secondBarContainer.startAnimation(animationIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
