/*
 * Ends a fade by either fading the adjust container back in or hiding it, depending on whether the
 * panel shows controls for the stored visibility. Clicks are blocked from the moment the fade
 * starts.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.AppContext;

class FadeEndListener implements AnimationListener {
    final int newVisibility;
    final BeautyPanel panel;

    FadeEndListener(BeautyPanel beautyPanel, int i) {
        this.panel = beautyPanel;
        this.newVisibility = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If showControls returns true, the fade-in starts with clickEnabled still false; if it
        // returns false, clicks are re-enabled here.
        if (this.panel.showControls(this.newVisibility)) {
            Animation fadeAnim2 = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.fade_in);
            fadeAnim2.setAnimationListener(new FadeInListener(this));
            this.panel.adjustContainer.startAnimation(fadeAnim2);
            return;
        }
        this.panel.clickEnabled = true;
        // INVISIBLE keeps the container's layout space, unlike GONE.
        this.panel.adjustContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.panel.clickEnabled = false;
    }
}
