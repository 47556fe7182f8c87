package com.tencent.ttpic.logic.manager;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.PrefsUtil;

import java.io.File;

/**
 * Storage cleaning: the app empties its own caches, then hands over to the device's storage manager
 * (the activity that handles Android's manage-storage action), with the user's choice to use it
 * kept as a preference.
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

    /**
     * Empties the app's caches (its cache folders and the "caches" output folder, where downloads
     * go), says how much space that freed, then opens the storage manager, when the device has one.
     */
    public static void clean(Context context) {
        long freed = 0;
        File[] caches = {context.getCacheDir(), context.getExternalCacheDir(),
                DeviceInfo.getOutputDir(context, "caches")};
        for (File cache : caches) {
            File[] children = cache == null ? null : cache.listFiles();
            if (children != null) {
                for (File child : children) {
                    freed += sizeOf(child);
                    FileUtils.deleteRecursive(child);
                }
            }
        }
        Toast.makeText(context, context.getString(R.string.settings_clean_done,
                Formatter.formatFileSize(context, freed)), Toast.LENGTH_SHORT).show();
        if (isInstalled(context)) {
            context.startActivity(cleanIntent());
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
