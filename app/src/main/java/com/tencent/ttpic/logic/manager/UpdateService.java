/*
 * Downloads update APK files in the background, one per distinct URL, and shows progress and
 * result notifications. start2 sends the URL and display name in an Intent. onStartCommand then
 * records a DownloadInfo keyed by URL, posts an ongoing notification and runs a DownloadTask on a
 * new thread that reports through DownloadCallback. onDownloadFinished replaces the notification
 * with an install intent on success, or on failure with a retry intent that starts this service
 * again. It then forgets the URL and stops the service for that start id. The file is named after
 * the URL's hashCode, so the download and the install intent point at the same file.
 */
package com.tencent.ttpic.logic.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.download.DownloadTask;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 升级服务
 * 
 */
public class UpdateService extends Service {
    /**
     * Maps each URL to its DownloadInfo while the download runs. onStartCommand ignores a URL that
     * is already present, so repeated requests start nothing new.
     */
    ConcurrentHashMap activeTasks = new ConcurrentHashMap<>();
    private String cacheDir;
    /**
     * Static, so ids keep rising across service instances in one process: the first download gets
     * 1001 and the next 1002. Each download has its own notification slot.
     */
    private static int nextNotificationId = 1001;
    NotificationManager notificationManager;

    /**
     * Any exception from startService is only logged.
     */
    public static void start2(Context context, String name, String updateUrl) {
        try {
            Intent downloader = new Intent(context, UpdateService.class);
            downloader.putExtra("UpdateUrl", updateUrl);
            downloader.putExtra("Name", name);
            context.startService(downloader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The storage choice is made before getOutputDir. cacheDir then stays fixed for the life
        // of this service instance.
        DeviceInfo.chooseStorage();
        File cacheFile = DeviceInfo.getOutputDir(AppContext.getContext(), "caches");
        cacheDir = cacheFile.getAbsolutePath();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String downloadUrl = intent.getStringExtra("UpdateUrl");
            if (!TextUtils.isEmpty(downloadUrl)) {
                if (activeTasks.get(downloadUrl) == null) {
                    DownloadInfo downloadTask = new DownloadInfo();
                    downloadTask.name = intent.getStringExtra("Name");
                    downloadTask.notificationId = (nextNotificationId++);
                    // Kept so that stopSelf(startId) when the download finishes stops the service
                    // only if no later start command has arrived.
                    downloadTask.startId = startId;
                    activeTasks.put(downloadUrl, downloadTask);
                    startDownload(downloadUrl);
                }
            }
        }
        // START_NOT_STICKY means the system does not recreate the service to redeliver this Intent
        // if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        activeTasks.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    private void startDownload(String url) {
        // The DownloadInfo must already be in activeTasks, because showDownloadNotification reads
        // it.
        showDownloadNotification(url);
        // The file name is the URL's hashCode plus ".apk". For example, a hashCode of -12345 gives
        // "-12345.apk", keeping the minus sign.
        Thread downloadTask = new Thread(new DownloadTask(url, cacheDir, url.hashCode() + ".apk",
                new DownloadCallback(this, url), true));
        downloadTask.start();
    }

    final Intent createInstallIntent(String url) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        // Must rebuild exactly the file name that startDownload gave to DownloadTask.
        File targetFile = new File(cacheDir, url.hashCode() + ".apk");

        intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
        return intent;
    }

    private void showDownloadNotification(String url) {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        DownloadInfo downloadTask = (DownloadInfo) activeTasks.get(url);
        // Progress starts at 0 of 100 with the text "0%". The builder and the built notification
        // are both stored on the DownloadInfo.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setOngoing(true).setProgress(100, 0,
                false).setSmallIcon(R.drawable.stat_sys_download).setWhen(System.currentTimeMillis())
                .setTicker("正在下载" + downloadTask.name).setContentTitle("正在下载" + downloadTask.name)
                .setContentText("0%").setContentIntent(contentIntent);

        Notification notification = builder.build();

        downloadTask.builder = builder;
        downloadTask.notification = notification;

        // Below API 14, a custom RemoteViews layout carries the title, the percent text and the
        // progress bar.
        if (!AppUtils.isIceCreamSandwichOrLater()) {
            notification.contentView = new RemoteViews(getPackageName(), R.layout.notify_download_item);
            notification.contentIntent = contentIntent;

            notification.contentView.setTextViewText(R.id.title, "正在下载" + downloadTask.name);
            notification.contentView.setTextViewText(R.id.sub_title, "0%");
            notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
        }
        Toast.makeText(this, "正在下载，请稍候", Toast.LENGTH_LONG).show();
        // Posting under notificationId lets later notify calls for the same download replace this
        // notification.
        notificationManager.notify(downloadTask.notificationId, notification);
    }

    final void onDownloadFinished(boolean success, String url) {
        DownloadInfo downloadTask = (DownloadInfo) activeTasks.get(url);
        // A URL that is no longer tracked, for example after onDestroy cleared the map, is
        // ignored.
        if (downloadTask != null) {
            // A new auto-cancel builder replaces the ongoing one, so the finished notification has
            // no progress bar and can be dismissed.
            downloadTask.builder = new NotificationCompat.Builder(this).setAutoCancel(true)
                    .setSmallIcon(R.drawable.stat_sys_download_anim0).setWhen(System.currentTimeMillis());

            if (success) {
                // Tapping the notification fires createInstallIntent to open the downloaded file.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, createInstallIntent(url), 0);
                downloadTask.builder.setContentTitle(downloadTask.name).setContentText("下载完成").setContentIntent(contentIntent)
                        .setTicker(downloadTask.name + "下载完成");
                notificationManager.notify(downloadTask.notificationId, downloadTask.builder.build());
            } else {
                Intent intent = new Intent(this, UpdateService.class);
                intent.putExtra("UpdateUrl", url);
                intent.putExtra("Name", downloadTask.name);
                // Using notificationId as the request code keeps each failed download's
                // PendingIntent separate, and FLAG_UPDATE_CURRENT refreshes its extras. Tapping it
                // sends the same URL and name back to onStartCommand.
                PendingIntent pendingIntent = PendingIntent.getService(this, downloadTask.notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                downloadTask.builder.setContentTitle(downloadTask.name).setContentText("下载失败").setContentIntent(pendingIntent)
                        .setTicker(downloadTask.name + "下载失败");
                notificationManager.notify(downloadTask.notificationId, downloadTask.builder.build());
            }
            // Removing the URL lets a later retry of the same URL pass the check in onStartCommand
            // and start a new download.
            activeTasks.remove(url);
            stopSelf(downloadTask.startId);
        }
    }
}
