/*
 * Fades a crop view out after startFadeOut: each run lowers its alpha by 30 and reposts itself
 * while the inflated flag holds, then detaches the view from its parent.
 */
package com.tencent.ttpic.module.editor.actions;

import android.view.ViewGroup;

class CropViewFadeOutRunnable implements Runnable {
	final CropView cropView;

	CropViewFadeOutRunnable(CropView view) {
		this.cropView = view;
	}

	public void run() {
		if (this.cropView.inflated) {
			// From 255 it takes 8 steps to get down to 15; the next run finds 15 - 30 not above 0
			// and removes the view.
			if (this.cropView.alpha - 30 > 0) {
				this.cropView.postInvalidate();
				this.cropView.alpha -= 30;
				this.cropView.postOnUi(this);
			} else {
				this.cropView.inflated = false;
				if ((ViewGroup) this.cropView.getParent() != null) {
					((ViewGroup) this.cropView.getParent()).removeView(cropView);
				}
			}
		}
	}

	public void startFadeOut() {
		cropView.alpha = 255;
		cropView.inflated = true;
		cropView.strokeScale = 0;
	}
}
