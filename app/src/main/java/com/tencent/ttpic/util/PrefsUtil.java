package com.tencent.ttpic.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application's preferences: one store, the default shared preferences that the settings
 * screen also edits.
 */
public class PrefsUtil {

    private static final String KEY_SHARE_COUNT = "pref_key_share_count";
    private static final String KEY_TELL_FRIENDS_SHARED = "pref_key_tell_friends_shared";

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    /**
     * How many times a picture was shared from the share screen.
     */
    public static int getShareCount() {
        return getPrefs().getInt(KEY_SHARE_COUNT, 0);
    }

    public static void setShareCount(int count) {
        getPrefs().edit().putInt(KEY_SHARE_COUNT, count).apply();
    }

    /**
     * Once the user has told friends about the app, the share count no longer prompts.
     */
    public static boolean isShareCountDisabled() {
        return getPrefs().getBoolean(KEY_TELL_FRIENDS_SHARED, false);
    }

    public static void markTellFriendsShared() {
        getPrefs().edit().putBoolean(KEY_TELL_FRIENDS_SHARED, true).apply();
    }
}
