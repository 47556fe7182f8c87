/*
 * Tears down a LazySnapAction: it first removes the action as the controller's listener, then
 * pauses and releases the field view, queues the clearing of its bitmaps, releases the engine and
 * empties the picture panel.
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.fb.FbSelectionListener;

class LazySnapCleanupRunnable implements Runnable {
	final LazySnapAction owner;
	LazySnapCleanupRunnable(LazySnapAction owner){
		this.owner = owner;
	}

	public void run() {
		owner.selectController.setListener((FbSelectionListener) null);
		if (owner.selectFieldView != null) {
			owner.selectFieldView.releaseResources();
			owner.selectFieldView.onPause();
			owner.selectFieldView
					.queueEvent(new LazySnapReleaseRunnable(this));
		}
		if (owner.segmenter != null) {
			owner.segmenter.release();
			owner.segmenter = null;
		}
		owner.viewFactory.clearViews();
	}
}
