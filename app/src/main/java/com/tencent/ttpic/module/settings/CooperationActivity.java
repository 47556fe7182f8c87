/*
 * Shows a static cooperation page opened from settings: onCreate sets up the action bar with the
 * logo, an up arrow and the title, then inflates the page's layout; the menu handler closes the
 * screen.
 */
package com.tencent.ttpic.module.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.ActivityBase;

/**
 * Business cooperation: how to get in touch, opened from the settings list.
 */
public class CooperationActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.settings_cooperation);

		setContentView(R.layout.activity_cooperation);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, not just the up arrow, finishes the screen; super still receives the
		// event afterwards.
		this.finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityFinished() {
	}
}
