package com.tencent.ttpic.util.cache;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache folders, and the download state of materials shared between screens.
 */
public class CacheFileUtil {

    /** Download progress in percent by material item id. */
    public static final Map<String, Integer> downloadProgress = new ConcurrentHashMap<String, Integer>();
    /** Download status by material id; -1 means deleted. */
    public static final Map<String, Integer> statusMap = new ConcurrentHashMap<String, Integer>();

    /**
     * The folder name inside the app's cache (external when mounted, else internal); it is not
     * created here.
     */
    public static File getCacheDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return new File(root, name);
    }

    /**
     * The cache file name; it may not exist.
     */
    public static File getFile(Context context, String name) {
        return getCacheDir(context, name);
    }
}
