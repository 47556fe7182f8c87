package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.util.AnimConfig;

/**
 * At the end it swaps the manual controls back out for the menu and, when the menu still has a
 * selection, for the adjust controls.
 */
class HideSlimBarAnimListener implements Animator.AnimatorListener {
    final BeautyPanel panel;

    HideSlimBarAnimListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.panel.manualContainer.setVisibility(View.GONE);
        if (!this.panel.menu.hasSelectState()) {
            // With nothing selected, the editor switches to mode 1.
            this.panel.editor.setPanelState(1);
        }
        ViewPropertyAnimator.animate(this.panel.menu).alpha(1.0f).setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR).setListener(new ShowSlimBarAnimListener(this)).start();
        if (this.panel.menu.hasSelectState()) {
            ViewPropertyAnimator.animate(this.panel.adjustContainer).alpha(1.0f).setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR).setListener(new ShowSeekBarAnimListener(this)).start();
            return;
        }
        // With no selection the adjust container gets alpha 1 and is hidden, not animated, so
        // it starts from 1 the next time it is shown.
        ViewHelper.setAlpha(this.panel.adjustContainer, 1.0f);
        this.panel.adjustContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
