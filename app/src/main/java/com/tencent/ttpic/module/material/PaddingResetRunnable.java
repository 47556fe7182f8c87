/*
 * Sets all four paddings of the tab strip's parent to zero, doing nothing while the strip has no
 * parent.
 */
package com.tencent.ttpic.module.material;

import android.view.ViewGroup;

class PaddingResetRunnable implements Runnable {
	final MaterialTabFragment host;

	PaddingResetRunnable(MaterialTabFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		if (host.tabStrip.getParent() != null) {
			((ViewGroup) host.tabStrip.getParent()).setPadding(0, 0, 0, 0);
		}
	}
}
