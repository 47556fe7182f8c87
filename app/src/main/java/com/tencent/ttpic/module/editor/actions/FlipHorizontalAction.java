/*
 * Horizontal flip that cannot be undone: onStart queues ten move steps on the photo view, signals
 * finish, then shows a FlipSequence configured with (true, false).
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.util.action.FlipSequence;

public class FlipHorizontalAction extends EditorAction {
	private FlipSequence flipHolder;
	private Runnable pendingStep;

	public FlipHorizontalAction() {
		this.undoable = false;
		this.name = "FlipHAction";
	}

	@Override
	public void onStart() {
		flipHolder = new FlipSequence();
		int i = 0;
		while (i < 10) {
			// Step i moves by (i + 1) * 18 along x, so 18, 36, and so on up to 180, which sums to
			// 990.
			scheduleFlipStep((i + 1) * 18, 0.0F);
			i++;
		}
		pendingStep = null;
		notifyFinished();
		flipHolder.configure(true, false);
		showResult(flipHolder, true, true);
	}

	private void scheduleFlipStep(float deltaX, float deltaY) {
		PhotoView view = getPhotoView();
		pendingStep = new FlipStepRunnable(this, view, deltaX, deltaY);
		view.scheduleRunnable(pendingStep);
	}

	@Override
	public void onStop() {
	}
}
