package com.tencent.ttpic.module.settings;

import android.view.View;

/**
 * A tap on the version title of the about screen shows the build information.
 */
class TitleClickListener implements View.OnClickListener
{
	final AboutActivity activity;

	TitleClickListener( AboutActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		activity.showBuildInfo();
	}
}
