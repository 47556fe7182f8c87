/*
 * Hides the photo view with INVISIBLE, which keeps its layout space; LazySnapAction posts it 100
 * ms after the selection field is attached.
 */
package com.tencent.ttpic.module.editor.actions;

import android.view.View;

import com.tencent.ttpic.module.editor.PhotoView;

class HidePhotoViewRunnable implements Runnable {
	final LazySnapAction owner;
	final PhotoView view;

	HidePhotoViewRunnable(LazySnapAction owner, PhotoView view) {
		this.owner = owner;
		this.view = view;
	}

	public void run() {
		view.setVisibility(View.INVISIBLE);
	}
}
