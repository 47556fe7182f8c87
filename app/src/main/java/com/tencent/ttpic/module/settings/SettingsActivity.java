/*
 * Hosts a SettingsFragment under the settings title and closes on any options item. A URL cached
 * by GuideUrlUtils selects a preference key for the fragment to open. The cache is then emptied,
 * so the key applies to one launch only. The fragment is added only when there is no saved state,
 * because on recreation the fragment manager restores the one already in the container.
 */
package com.tencent.ttpic.module.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.guide.GuideUrlUtils;

/**
 * 设置页面
 * 
 */
public class SettingsActivity extends ActivityBase implements Preference.OnPreferenceChangeListener {
    /** 日志 Tag */
    private static final String SETTINGS_TAG = SettingsActivity.class.getSimpleName();
    /** SettingsFragment */
    private SettingsFragment settingsFragment;
    /** ActionBar */
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.settings);
        settingsFragment = new SettingsFragment();

        // 如果缓存了待启动的url,则定位到对应的设置项
        if (!TextUtils.isEmpty(GuideUrlUtils.cachedUrl)) {
            // Tab ids 0, 1 and 2 select the account, picture size and feedback keys. Any other id
            // sets no pending key, but the cache is still cleared.
            int viewId = GuideUrlUtils.getTabViewId(GuideUrlUtils.cachedUrl);
            switch (viewId) {
                case 0:
                    settingsFragment.setPendingKey("pref_key_qq_account");
                    break;

                case 1:
                    settingsFragment.setPendingKey("pref_key_pic_size");
                    break;

                case 2:
                    settingsFragment.setPendingKey("pref_key_feedback");
                    break;

                default:
                    break;
            }
            // 清空除启动参数
            GuideUrlUtils.cachedUrl = "";
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, settingsFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        default:
            this.finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityFinished() {

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

}
