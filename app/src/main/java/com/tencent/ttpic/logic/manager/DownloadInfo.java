package com.tencent.ttpic.logic.manager;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

/**
 * One download of UpdateService and its notification.
 */
class DownloadInfo {
    String name;
    int notificationId;
    int startId;
    NotificationCompat.Builder builder;
    Notification notification;
}
