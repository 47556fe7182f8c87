/*
 * One queued step of the flip: when run, it moves the photo view by a fixed x and y offset; the
 * action reference is only stored.
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.PhotoView;

class FlipStepRunnable implements Runnable {
	final FlipHorizontalAction action;
	final PhotoView view;
	final float deltaX;
	final float deltaY;

	FlipStepRunnable(FlipHorizontalAction action, PhotoView view,
			float deltaX, float deltaY) {
		this.action = action;
		this.view = view;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

    @Override
    public void run() {
        this.view.moveBy(this.deltaX, this.deltaY);
    }
}
