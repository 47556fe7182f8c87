/*
 * Switches the host's pager to targetIndex only when it names an existing page other than the
 * first.
 */
package com.tencent.ttpic.module.material;

class BannerSwitchRunnable implements Runnable {
	final MaterialTabFragment host;

	BannerSwitchRunnable(MaterialTabFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		if (host.targetIndex > 0
				&& host.targetIndex < host.pagerAdapter.getCount()) {
			host.viewPager.setCurrentItem(host.targetIndex);
		}
	}
}
