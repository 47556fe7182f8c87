/*
 * Covers the self-update path against the stub server. Tapping the update preference fetches
 * version info and shows an offer dialog; accepting it starts UpdateService with the download URL.
 * download() then runs the service directly and polls its notifications until one is no longer
 * ongoing, which marks the end of the transfer. The finished notification's tap intent installs
 * the APK, saved under a name taken from the URL hash, while a failed one starts the service again
 * with the same URL.
 */
package com.tencent.ttpic.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tencent.ttpic.logic.manager.UpdateService;
import com.tencent.ttpic.util.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Runs the service for the intent until its notification says the download ended. */
    private Notification download(Intent intent) throws InterruptedException {
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if ((n.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                    return n;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the download did not end");
    }

    @Test
    public void aNewerVersionOnTheServerIsDownloadedWithANotification() throws Exception {
        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        SettingsActivityTest.tap(SettingsActivityTest.fragmentOf(screen), "pref_key_update");
        AlertDialog offer = null;
        // The version check answers asynchronously, so the dialog is polled the same way, for up
        // to about 10 s.
        for (int i = 0; i < 100 && offer == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            offer = ShadowAlertDialog.getLatestAlertDialog();
        }

        assertEquals("Version 1.1 is out", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        Notification done = download(start);

        String url = server.server().getUrl() + "/update.apk";
        assertEquals(url, start.getStringExtra("UpdateUrl"));
        // The APK is named with the URL's String.hashCode followed by .apk, inside the caches
        // output directory.
        File apk = new File(DeviceInfo.getOutputDir(context, "caches"), url.hashCode() + ".apk");
        assertTrue(apk.length() > 0);
        assertEquals("下载完成", shadowOf(done).getContentText().toString());
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aFailedDownloadOffersToStartAgain() throws Exception {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("UpdateUrl", server.server().getUrl() + "/gone.apk");
        intent.putExtra("Name", "Gone");

        Notification failed = download(intent);

        assertEquals("下载失败", shadowOf(failed).getContentText().toString());
        Intent again = shadowOf(failed.contentIntent).getSavedIntent();
        // The retry is a service PendingIntent, so tapping it restarts the download instead of
        // opening a screen.
        assertTrue(shadowOf(failed.contentIntent).isServiceIntent());
        assertEquals(server.server().getUrl() + "/gone.apk", again.getStringExtra("UpdateUrl"));
    }
}
