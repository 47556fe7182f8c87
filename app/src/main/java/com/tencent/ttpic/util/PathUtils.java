package com.tencent.ttpic.util;

/**
 * Material folder paths.
 */
public class PathUtils {

    /**
     * The folder as the config reader and the asset manager take it: "assets://" dropped and no
     * trailing "/", e.g. "assets://collage/a/" gives "collage/a"; a file path keeps its form.
     */
    public static String adjustDir(String dir) {
        if (dir == null) {
            return null;
        }
        String result = AppUtils.stripAssetsPrefix(dir);
        while (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
