package com.tencent.ttpic.logic.manager;

import android.content.Context;
import android.content.Intent;

import com.tencent.ttpic.util.PrefsUtil;

/**
 * Storage cleaning through the device's storage manager (the activity that handles Android's
 * manage-storage action), with the user's choice to use it kept as a preference.
 */
public class QqSecureManager {

    private static final String ACTION_MANAGE_STORAGE = "android.os.storage.action.MANAGE_STORAGE";
    private static final String PREF_ENABLED = "pref_key_qq_secure_enabled";

    private static Intent cleanIntent() {
        return new Intent(ACTION_MANAGE_STORAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean isInstalled(Context context) {
        return context.getPackageManager().resolveActivity(cleanIntent(), 0) != null;
    }

    public static boolean isEnabled(Context context) {
        return PrefsUtil.getPrefs().getBoolean(PREF_ENABLED, false);
    }

    public static void enable(Context context) {
        PrefsUtil.getPrefs().edit().putBoolean(PREF_ENABLED, true).apply();
    }

    public static void disable(Context context) {
        PrefsUtil.getPrefs().edit().putBoolean(PREF_ENABLED, false).apply();
    }

    /** Opens the storage manager, when the device has one. */
    public static void clean(Context context) {
        if (isInstalled(context)) {
            context.startActivity(cleanIntent());
        }
    }
}
