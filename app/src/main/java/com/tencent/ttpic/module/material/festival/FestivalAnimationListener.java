/*
 * Resizes the fragment's scroll view around a smooth panel slide so its content stays visible
 * while the panel moves. A positive target height is applied before the slide starts, so an
 * opening panel is already full size. A zero target is applied only after the slide ends, so a
 * closing panel keeps its content until it has moved away.
 */
package com.tencent.ttpic.module.material.festival;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;

class FestivalAnimationListener implements Animator.AnimatorListener {

	/**
	 * target height
	 */
	final int targetHeight;
	final FestivalFragment outer;

	FestivalAnimationListener(FestivalFragment festivalFragment, int targetHeight) {
		outer = festivalFragment;
		this.targetHeight = targetHeight;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// expand scroll height before animation start
		if (targetHeight > 0) {
			RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) outer.scrollView.getLayoutParams();
			scrollParams.height = targetHeight;
			outer.scrollView.setLayoutParams(scrollParams);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// collapse scroll height after animation end
		if (targetHeight == 0) {
			RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) outer.scrollView.getLayoutParams();
			scrollParams.height = targetHeight;
			outer.scrollView.setLayoutParams(scrollParams);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}
