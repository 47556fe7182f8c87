package com.tencent.ttpic.module.editor.beauty;

import com.tencent.ttpic.util.AnimConfig;

/**
 * Hides the adjust controls, then animates the manual controls in. The layout is finished by
 * ShowAfterFadeListener.
 */
class FadeOutRunnable implements Runnable {
    final BeautyPanel panel;

    FadeOutRunnable(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public void run() {
        this.panel.adjustContainer.setVisibility(8);
        com.a.c.c.a(this.panel.manualContainer).f(1.0f).a(AnimConfig.DEFAULT_INTERPOLATOR).a(new ShowAfterFadeListener(this)).a();
    }
}
