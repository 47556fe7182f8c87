package com.tencent.ttpic.common.config;

/**
 * Program-wide switches.
 */
public class AppConfig {

    /** Build mode shown on the about screen: 1 debug, 2 alpha, 3 release. */
    public static int defaultUrlMode = 3;
    public static int urlMode = defaultUrlMode;
    /** 1 shows the new-item badge on the main screen. */
    public static int newDotFlag = 0;
    /** Whether material config files are encrypted; the files this program ships are plain. */
    public static boolean encryptConfig = false;
}
