package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * The adjust controls shown or hidden by a second click on their menu button. Hidden controls are
 * shown at once, for their fade in to play; shown ones are taken out of the layout when their fade
 * out ends. Clicks on the menu wait meanwhile.
 */
class PanelFadeOutListener implements AnimationListener {
    final BeautyPanel panel;
    final boolean fadeIn;

    PanelFadeOutListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
        this.fadeIn = beautyPanel.adjustContainer.getVisibility() != View.VISIBLE;
        if (this.fadeIn) {
            beautyPanel.adjustContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.panel.clickEnabled = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.fadeIn) {
            this.panel.adjustContainer.setVisibility(View.GONE);
        }
        this.panel.clickEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
