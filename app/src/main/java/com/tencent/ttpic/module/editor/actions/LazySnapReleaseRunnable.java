/*
 * Queued on the select field view during cleanup to drop its mask and source bitmaps.
 */
package com.tencent.ttpic.module.editor.actions;

class LazySnapReleaseRunnable implements Runnable {
	final LazySnapCleanupRunnable owner;
	
	LazySnapReleaseRunnable(LazySnapCleanupRunnable owner){
		this.owner = owner;
	}

	public void run() {
		owner.owner.selectFieldView.setMaskBitmap(null, false);
		owner.owner.selectFieldView.setSourceBitmap(null, false);
	}
}
