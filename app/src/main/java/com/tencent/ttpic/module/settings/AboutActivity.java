/*
 * Shows the about screen with the app version in the title and the current year in the rights
 * line. Clicks on the company view go to ModeToggleListener, which advances the tapCount field
 * held here. After enough taps it cycles the URL mode and calls showBuildInfo, which toasts the
 * channel, mode, version and device identifier.
 */
package com.tencent.ttpic.module.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.common.config.AppConfig;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.util.DateUtils;

/**
 * About 页面
 */
public class AboutActivity extends ActivityBase
{

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayUseLogoEnabled( true );
		actionBar.setDisplayHomeAsUpEnabled( true );
		actionBar.setTitle( R.string.settings_about );

		setContentView( R.layout.activity_about );
		final TextView titleView = (TextView) findViewById( R.id.about_title );
		TextView rightsView = (TextView) findViewById( R.id.tv_setting_about_rights );
		titleView.setOnClickListener( new TitleClickListener( this ) );

		findViewById( R.id.company ).setOnClickListener( new ModeToggleListener( this ) );

		TtpicApplication app = (TtpicApplication) getApplication();
		String appVersion = app.getAppVersionName();

		// A null or empty version name is replaced with an empty string, so the title never shows
		// the word "null".
		titleView.setText( getString( R.string.settings_about_title, TextUtils.isEmpty( appVersion ) ? "" : appVersion ) );
		rightsView.setText( getString( R.string.setting_about_version_rights, DateUtils.currentYear() ));
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		item.getItemId();
		// Any options item, including the up button, closes the screen.
		this.finish();
		return super.onOptionsItemSelected( item );
	}

	/**
	 * 显示版本信息
	 */
	final void showBuildInfo() {
		String buildMode = "";
		// URL modes 1, 2 and 3 map to a label. Any other value leaves the label empty, so the
		// URL_MODE line prints blank.
		switch ( AppConfig.urlMode ) {
		case 1:
			buildMode = "debug";
			break;
		case 2:
			buildMode = "alpha";
			break;
		case 3:
			buildMode = "release";
			break;
		}
		StringBuffer sbuffer = new StringBuffer();

		TtpicApplication app = (TtpicApplication) getApplication();
		// DEBUG is a literal false. Each field ends in a newline, so the long toast shows one
		// field per line.
		sbuffer.append( "QUA: " ).append( app.getAppChannelId() ).append( "\n" ).append( "DEBUG: " ).append( false ).append( "\n" ).append( "URL_MODE: " ).append( buildMode ).append( "\n" ).append( "VER_CODE: "
				).append( app.getAppVersionCode() ).append( "\n" ).append( "VER_NAME: " ).append(app.getAppVersionName() ).append( "\n" ).append(
						"IMEI: " ).append( app.getImei() ).append( "\n" );

		ExToast.makeText( this, sbuffer.toString(), Toast.LENGTH_LONG ).show();
	}

	@Override
	public void onActivityFinished()
	{}

	int lastTapCount = 0;
	/**
	 * ModeToggleListener advances and resets this counter from outside; it holds the taps since
	 * the last mode switch.
	 */
	int tapCount = 0;
}
