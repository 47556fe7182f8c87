/*
 * Hides the panel's menu at the end of whatever animation this listener is attached to, and
 * ignores the start, repeat and cancel callbacks.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import com.nineoldandroids.animation.Animator;

/**
 * Removes the menu from layout when the animation ends.
 */
class HideAnimListener implements Animator.AnimatorListener {
    final BeautyPanel panel;

    HideAnimListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // GONE rather than INVISIBLE, so the menu gives up its layout space.
        this.panel.menu.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
