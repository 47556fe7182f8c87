package com.tencent.ttpic.module.settings;

import static com.tencent.ttpic.module.Phone.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.config.AppConfig;
import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndTheTitleTheBuild() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        TextView title = (TextView) about.findViewById(R.id.about_title);

        assertEquals("Version 1.0", title.getText().toString());
        // The expected year comes from the calendar at run time, so the assertion follows the
        // clock.
        assertEquals("Copyright " + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) about.findViewById(R.id.tv_setting_about_rights)).getText().toString());

        title.performClick();
        // Tapping the title shows a toast of build details that includes the version name.
        assertTrue(toastText().contains("VER_NAME: 1.0"));
    }

    @Test
    public void twentyTapsOnTheCompanySwitchTheUrlModeInTurn() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // commit writes synchronously, so the activity reads mode 3 on the next tap.
        PrefsUtil.getPrefs().edit().putInt("pref_key_umode", 3).commit();

        // Nineteen taps leave no toast; only the twentieth switches the mode.
        for (int i = 0; i < 19; i++) {
            about.findViewById(R.id.company).performClick();
        }
        assertNull(toastText());
        about.findViewById(R.id.company).performClick();

        // From release (3) the modes start again at debug (1).
        assertEquals(1, PrefsUtil.getPrefs().getInt("pref_key_umode", 0));
        assertEquals(1, AppConfig.urlMode);
        assertTrue(toastText().contains("URL_MODE: debug"));

        // The tap count starts again after each switch, so twenty more taps move the mode one
        // step, from 1 (debug) to 2 (alpha).
        for (int i = 0; i < 20; i++) {
            about.findViewById(R.id.company).performClick();
        }
        assertEquals(2, AppConfig.urlMode);
        assertTrue(toastText().contains("URL_MODE: alpha"));
    }
}
