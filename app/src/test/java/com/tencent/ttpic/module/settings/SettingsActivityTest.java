/*
 * Walks the settings list one preference at a time. The change listeners for picture size and
 * storage path update prefs, globals and summaries; tapping each link starts its target screen;
 * the guide entry finishes the activity with a result. A second test covers a cached guide link
 * that opens its setting after a delay. fragmentOf and tap are shared with the other settings
 * tests.
 */
package com.tencent.ttpic.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.guide.GuideUrlUtils;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The settings fragment sits in the activity's container view.
     */
    static SettingsFragment fragmentOf(SettingsActivity settings) {
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the preference of the key in the settings list. */
    static void tap(SettingsFragment fragment, String key) {
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                fragment.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static String startedClass(SettingsActivity settings) {
        // Each call takes the next started intent off the shadow's record, so taps and checks must
        // alternate one to one.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachPreferenceChangesWhatItSays() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        SettingsFragment fragment = fragmentOf(settings);

        ListPreference picSize = (ListPreference) fragment.findPreference("pref_key_pic_size");
        // Calls the listener directly with the new value instead of going through the dialog.
        // "normal" turns high size off and sets the summary to its label; "high" then gives a
        // width of 1800.
        picSize.getOnPreferenceChangeListener().onPreferenceChange(picSize, "normal");
        assertEquals("Normal", picSize.getSummary().toString());
        assertFalse(AppUtils.isHighPicSize(context));
        picSize.getOnPreferenceChangeListener().onPreferenceChange(picSize, "high");
        assertEquals(1800, AppUtils.getPicSize(context).width);

        File card = new File(context.getExternalFilesDir(null), "card/Pitu");
        // Registers block counts for this path, in the order total, free and available, so StatFs
        // queries on it return these figures during the storage change.
        ShadowStatFs.registerStats(card, 100000, 60000, 60000);
        ListPreference storage = (ListPreference) fragment.findPreference("pref_key_storage");
        storage.getOnPreferenceChangeListener().onPreferenceChange(storage, card.getPath());
        assertEquals(card.getPath(), PrefsUtil.getPrefs().getString("pref_key_storage", null));
        assertEquals(card.getPath(), DeviceInfo.pituStorageDir);
        assertEquals(card.getPath(), storage.getSummary().toString());

        // While signed out, the account row shows the unbind text.
        assertEquals(context.getString(R.string.settings_account_unbind),
                fragment.findPreference("pref_key_qq_account").getSummary().toString());
        tap(fragment, "pref_key_qq_account");
        assertEquals("com.tencent.ttpic.module.account.LoginEntranceActivity", startedClass(settings));
        tap(fragment, "pref_key_clear_storage");
        assertEquals(QqSecureActivity.class.getName(), startedClass(settings));
        tap(fragment, "pref_key_feedback");
        assertEquals(FeedbackActivity.class.getName(), startedClass(settings));
        tap(fragment, "pref_key_cooperation");
        assertEquals(CooperationActivity.class.getName(), startedClass(settings));
        tap(fragment, "pref_key_about");
        assertEquals(AboutActivity.class.getName(), startedClass(settings));
        tap(fragment, "pref_key_rate");
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
        tap(fragment, "pref_key_guide_page");
        // The guide entry sets result code 4 and finishes instead of starting a screen.
        assertEquals(4, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aGuideLinkOpensItsSettingAfterAMoment() {
        // Presetting cachedUrl stands in for an arriving guide link. Setup consumes it and clears
        // it to empty, but the target screen opens only after a delay, so nothing has started
        // until the looper is advanced 500 ms.
        GuideUrlUtils.cachedUrl = "TTPTSETTING/SettingSuggest";
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("", GuideUrlUtils.cachedUrl);
        assertNull(shadowOf(settings).getNextStartedActivity());

        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(FeedbackActivity.class.getName(), startedClass(settings));
    }
}
