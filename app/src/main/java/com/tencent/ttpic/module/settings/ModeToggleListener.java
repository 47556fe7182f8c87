/*
 * Counts clicks on the About screen's company view. On the twentieth click it advances the stored
 * URL mode through 1, 2, 3 and back to 1, applies the new mode to AppConfig, shows the build info
 * and resets the count.
 */
package com.tencent.ttpic.module.settings;

import android.view.View;

import com.tencent.ttpic.common.config.AppConfig;
import com.tencent.ttpic.util.PrefsUtil;

/**
 * 切换模式 监听器
 */
class ModeToggleListener implements View.OnClickListener
{
	final AboutActivity activity;

	ModeToggleListener( AboutActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {
		activity.tapCount++;
		if ( activity.tapCount >= 20 ) {													//总共需要tap 点击多少次，可以切换模式
			int targetMode = PrefsUtil.getPrefs().getInt( "pref_key_umode", AppConfig.defaultUrlMode );
			if ( targetMode == 3 ) {
				targetMode = 1;
			} else {
				targetMode++;
			}

			PrefsUtil.getPrefs().edit().putInt( "pref_key_umode", targetMode ).apply();
			AppConfig.urlMode = targetMode;	//重新设置URL Mode

			activity.showBuildInfo();	//显示版本信息
			activity.tapCount = 0;	//计数器清零
		}
	}
}
