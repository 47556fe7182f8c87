package com.tencent.ttpic.module.template;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Takes the "new templates" banner away once it has slid to the header button.
 */
class IndicatorAnimationListener implements Animation.AnimationListener {
    final TemplateGridFragment fragment;
    final View indicatorView;

    IndicatorAnimationListener(TemplateGridFragment fragment, View indicatorView) {
        this.fragment = fragment;
        this.indicatorView = indicatorView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        indicatorView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) indicatorView.getParent();
        if (parent != null) {
            parent.removeView(indicatorView);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
