/*
 * Removes the adjust container and then fades the manual container to full alpha;
 * ShowAfterFadeListener sets the starting alpha and calls showManualLayout when the fade ends.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.util.AnimConfig;

class FadeOutRunnable implements Runnable {
    final BeautyPanel panel;

    FadeOutRunnable(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public void run() {
        this.panel.adjustContainer.setVisibility(View.GONE);
        ViewPropertyAnimator.animate(this.panel.manualContainer).alpha(1.0f).setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR).setListener(new ShowAfterFadeListener(this)).start();
    }
}
