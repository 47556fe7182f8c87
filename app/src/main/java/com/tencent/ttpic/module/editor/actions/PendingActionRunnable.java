/*
 * Runs a parked EditorAction.finish with its callback once the deferred result arrives.
 */
package com.tencent.ttpic.module.editor.actions;

class PendingActionRunnable implements Runnable {
	final EditorAction action;
	final Runnable task;

	PendingActionRunnable(EditorAction action, Runnable task) {
		this.action = action;
		this.task = task;
	}

	public void run() {
		this.action.finish(this.task);
	}
}
