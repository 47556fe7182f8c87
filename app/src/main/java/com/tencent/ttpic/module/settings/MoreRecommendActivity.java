package com.tencent.ttpic.module.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.model.RecommendItem;
import com.tencent.ttpic.module.ActivityBase;

import java.util.ArrayList;

/**
 * The whole list of recommended apps, opened from the "more" cell of the settings grid.
 */
public class MoreRecommendActivity extends ActivityBase {

	/** Set by LoadRecommendTask; MoreRecommendAdapter lists the items from index 3 on. */
	static ArrayList<RecommendItem> mRecommendList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.more);

		setContentView(R.layout.activity_settings);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new MoreRecommendFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including Up, closes this screen.
		this.finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityFinished() {
	}
}
