/*
 * Fades a crop view in: each run raises its alpha by 5 and reposts itself on the UI thread while
 * the dismissing flag that startFadeIn sets stays true.
 */
package com.tencent.ttpic.module.editor.actions;

class CropViewFadeInRunnable implements Runnable {
	final CropView cropView;

	CropViewFadeInRunnable(CropView view) {
		this.cropView = view;
	}

	public void run() {
		if (cropView.dismissing) {
			if (cropView.alpha == 0) {
				cropView.postInvalidateDelayed(500);
			}
			// From 0 it takes 51 steps to reach 255; the run after that fixes the stroke scale at
			// 1 and clears the flag.
			if (cropView.alpha + 5 <= 255) {
				cropView.postInvalidate();
				cropView.alpha += 5;
				cropView.postOnUi(this);
			} else {
				cropView.alpha = 255;
				cropView.strokeScale = 1;
				cropView.dismissing = false;
				cropView.postInvalidate();
			}
		}
	}

	public void startFadeIn() {
		this.cropView.alpha = 0;
		this.cropView.strokeScale = 0;
		this.cropView.dismissing = true;
	}
}
