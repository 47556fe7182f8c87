package com.tencent.ttpic.util;

/**
 * Material folder paths.
 */
public class PathUtils {

    private static final String ASSETS_PREFIX = "assets://";

    /**
     * The folder as the config reader and the asset manager take it: "assets://" dropped and no
     * trailing "/", e.g. "assets://collage/a/" gives "collage/a"; a file path keeps its form.
     */
    public static String adjustDir(String dir) {
        if (dir == null) {
            return null;
        }
        String result = dir.startsWith(ASSETS_PREFIX) ? dir.substring(ASSETS_PREFIX.length()) : dir;
        while (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
