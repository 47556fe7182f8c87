package com.tencent.ttpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TtpicApplicationTest {

    @Test
    public void manifestApplicationRunsAndHoldsTheAppDetails() {
        TtpicApplication app = (TtpicApplication) RuntimeEnvironment.getApplication();

        assertSame(app, AppContext.getContext());
        assertEquals(20, app.getAppVersionCode());
        assertEquals("1.0", app.getAppVersionName());
        assertEquals(app.getString(R.string.channel_id), app.getAppChannelId());
    }

    @Test
    public void isValidNeedsOpenGlEs2() {
        TtpicApplication app = (TtpicApplication) RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo config = new ConfigurationInfo();

        config.reqGlEsVersion = 0x10000;
        shadowOf(manager).setDeviceConfigurationInfo(config);
        StringBuffer errMsg = new StringBuffer();
        assertFalse(app.isValid(errMsg));
        assertEquals(app.getString(R.string.gles_unsupported), errMsg.toString());

        config.reqGlEsVersion = 0x20000;
        shadowOf(manager).setDeviceConfigurationInfo(config);
        errMsg = new StringBuffer();
        assertTrue(app.isValid(errMsg));
        assertEquals("", errMsg.toString());
    }
}
