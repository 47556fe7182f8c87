package com.tencent.ttpic.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Account details kept between runs.
 */
public class AccountPrefs {

    public static final String KEY_NICKNAME = "account_nickname";

    public static void saveNickname(Context context, String nickname) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_NICKNAME, nickname).apply();
    }
}
