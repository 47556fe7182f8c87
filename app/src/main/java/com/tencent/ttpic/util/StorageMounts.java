package com.tencent.ttpic.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the mounted storage volumes the app can write pictures to.
 */
public class StorageMounts {

    /**
     * The root of each mounted volume, primary external storage first, without duplicates. A
     * volume is found through the app's files directory on it (".../Android/data/<package>/files"),
     * whose part before "/Android/data/" is the volume root.
     */
    public static ArrayList<String> getMountPaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(primary.getAbsolutePath());
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                String root = index > 0 ? path.substring(0, index) : path;
                if (!paths.contains(root)) {
                    paths.add(root);
                }
            }
        }
        return paths;
    }
}
