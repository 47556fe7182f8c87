package com.tencent.ttpic.module.editor.beauty;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * The fade in of the next tool's controls that FadeEndListener starts; clicks come back at its
 * end.
 */
class FadeInListener implements AnimationListener {
    final FadeEndListener fadeEndListener;

    FadeInListener(FadeEndListener fadeEndListener) {
        this.fadeEndListener = fadeEndListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fadeEndListener.panel.clickEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
