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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ttpic.logic.manager.UpdateService;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.http.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private volatile String query;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] reply;
                if (path.equals("/Android/CheckUpdate")) {
                    query = exchange.getRequestURI().getQuery();
                    reply = ("{\"versionCode\":2,\"versionName\":\"1.1\",\"url\":\"" + base
                            + "/files/app-1.1.apk\",\"desc\":\"Faster saving\"}").getBytes("UTF-8");
                } else if (path.equals("/files/app-1.1.apk")) {
                    reply = new byte[20000];
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        PrefsUtil.getPrefs().edit().putString(RequestFactory.PREF_SERVER_URL, base).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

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
        for (int i = 0; i < 100 && offer == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            offer = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("versionCode=1", query);

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        Notification done = download(start);

        String url = base + "/files/app-1.1.apk";
        File apk = new File(DeviceInfo.getOutputDir(context, "caches"), url.hashCode() + ".apk");
        assertEquals(20000, apk.length());
        assertEquals("下载完成", shadowOf(done).getContentText().toString());
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aFailedDownloadOffersToStartAgain() throws Exception {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("UpdateUrl", base + "/files/gone.apk");
        intent.putExtra("Name", "Gone");

        Notification failed = download(intent);

        assertEquals("下载失败", shadowOf(failed).getContentText().toString());
        Intent again = shadowOf(failed.contentIntent).getSavedIntent();
        assertTrue(shadowOf(failed.contentIntent).isServiceIntent());
        assertEquals(base + "/files/gone.apk", again.getStringExtra("UpdateUrl"));
    }
}
