package com.tencent.ttpic.util.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * Push messages. No push service is part of this build; a message reaches the app as a launch
 * intent with a "push_content" extra (see IntentUtil). init prepares the notification channel that
 * the app's notifications use.
 */
public class PushHelper {

    public static final String CHANNEL_ID = "default";

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
