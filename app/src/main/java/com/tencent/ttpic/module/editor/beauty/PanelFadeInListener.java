/*
 * Sets the panel's clickEnabled flag false when the animation it listens to starts and true when
 * it ends; a repeat changes nothing.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Clicks on the menu wait while the adjust controls fade in.
 */
class PanelFadeInListener implements AnimationListener {
    final BeautyPanel panel;

    PanelFadeInListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // PanelFadeOutListener writes the same flag, so both listeners gate the menu through this
        // one field.
        this.panel.clickEnabled = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.panel.clickEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
