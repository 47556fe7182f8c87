/*
 * Animates the main page's tip ticker in two alternating phases. With tipsToggle false, it moves
 * tipsView one height below its base, animates it up into place and shows the next tip. With
 * tipsToggle true, it animates the current tip up and out. While there are several tips it reposts
 * itself, waiting 3000 ms after a slide-in and AnimConfig.DURATION after a slide-out. It reads
 * panel.tips, which TipsLoadTask sets before posting it.
 */
package com.tencent.ttpic.module.main;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.ttpic.logic.model.TipInfo;
import com.tencent.ttpic.util.AnimConfig;

class TipsScrollTask implements Runnable {
	final MainPanel panel;

	TipsScrollTask(MainPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// Drops any duplicate pending post so that at most one reschedule is queued.
		panel.handler.removeCallbacks(panel.tipsRunnable);
		if (panel.tipsHeight == 0.0F) {
			panel.tipsBaseY = ViewHelper.getTranslationY(panel.tipsView);
			panel.tipsHeight = panel.tipsView.getHeight();
		}
		if ((panel.tipsHeight > 0.0F) && (panel.tips.size() > 1)) {
			if (panel.tipsToggle) {
				ViewHelper.setTranslationY(panel.tipsView, panel.tipsBaseY);
				ViewPropertyAnimator.animate(panel.tipsView).setInterpolator(AnimConfig.INTERP_IN).setDuration(AnimConfig.DURATION).translationYBy(-panel.tipsHeight);
			} else {
				ViewHelper.setTranslationY(panel.tipsView, panel.tipsBaseY + panel.tipsHeight);
				ViewPropertyAnimator.animate(panel.tipsView).setInterpolator(AnimConfig.INTERP_OUT).setDuration(AnimConfig.DURATION).translationYBy(-panel.tipsHeight);
				panel.tipIndex += 1;
				// Wraps around the list: with 3 tips, index 2 becomes 3 and then resets to 0.
				if (panel.tipIndex > panel.tips.size() - 1) {
					panel.tipIndex = 0;
				}

				TipInfo ti = (TipInfo) panel.tips.get(panel.tipIndex);
				panel.tipsView.setText(ti.text);
				if (!ti.noNewIcon) {
					panel.showTipsNewIcon();
				} else {
					panel.hideTipsIcon();
				}
			}
		}
		if (panel.tips.size() > 1) {
            panel.handler.postDelayed(panel.tipsRunnable, panel.tipsToggle ? AnimConfig.DURATION : 3000L);
        } else if (panel.tips.size() == 1) {
            panel.tipIndex = 0;
            TipInfo ti = (TipInfo) panel.tips.get(panel.tipIndex);
            panel.tipsView.setText(ti.text);
            if (!ti.noNewIcon) {
                panel.showTipsNewIcon();
            } else {
                panel.hideTipsIcon();
            }
        }
		panel.tipsToggle = (!panel.tipsToggle);
	}
}
