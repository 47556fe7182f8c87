package com.tencent.ttpic.module.editor.actions;

class LazySnapVisibilityRunnable implements Runnable {
	final boolean visible;
	final LazySnapAction owner;

	LazySnapVisibilityRunnable(LazySnapAction owner, boolean visible) {
		this.owner = owner;
		this.visible = visible;
	}

	/**
	 * Passes on the flag received by onProgressVisibilityChanged as it is. listener must be non-null.
	 */
	public void run() {
		owner.listener.onVisibilityChanged(visible);
	}
}
