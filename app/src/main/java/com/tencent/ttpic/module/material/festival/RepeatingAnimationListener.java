/*
 * Chains the dangle's opening swing into its endless swing. When the opening swing starts, it also
 * collapses the panel unless the fragment is expanded.
 */
package com.tencent.ttpic.module.material.festival;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class RepeatingAnimationListener implements Animation.AnimationListener {

	/**
	 * Repeating animator
	 */
	final RotateAnimation repeatAnimation;
	final FestivalUiRunnable outer;

	RepeatingAnimationListener(FestivalUiRunnable runnable, RotateAnimation repeatAnimation) {
		outer = runnable;
		this.repeatAnimation = repeatAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (outer.outer.expanded) {
			return;
		}
		// collapse panel without animation
		outer.outer.maxPanelHeight = outer.outer.scrollView.getHeight();
		outer.outer.collapsePanel(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// repeat !!
		outer.outer.dangleView.startAnimation(repeatAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
