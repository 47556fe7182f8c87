/*
 * Holds a finish step until a boolean result arrives; the result value itself is ignored.
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.BooleanCallback;

class DeferredCallback implements BooleanCallback {
	boolean ready;
	Runnable pending;

	public void onResult(boolean result) {
		this.ready = true;
		if (this.pending != null)
			this.pending.run();
	}
}
