package com.tencent.ttpic.common.config;

import com.tencent.ttpic.util.PrefsUtil;

/**
 * Program-wide switches.
 */
public class AppConfig {

    /** Build mode shown on the about screen (1 debug, 2 alpha, 3 release), as its toggle kept it. */
    public static int defaultUrlMode = 3;
    public static int urlMode = PrefsUtil.getPrefs().getInt("pref_key_umode", defaultUrlMode);
    /** 1 shows the new-item badge on the main screen. */
    public static int newDotFlag = 0;
    /** Whether material config files are encrypted; the files this program ships are plain. */
    public static boolean encryptConfig = false;
}
