package com.tencent.ttpic.util.cache;

import android.content.Context;

import java.io.File;

/**
 * Settings of an image cache: memory size in KB, and whether decoded pictures are also kept on
 * disk, in a cache folder of its own.
 */
public class CacheParams {
    public int memCacheSize = 4096;
    public boolean memoryCacheEnabled = true;
    public boolean diskCacheEnabled = false;
    public boolean initDiskCacheOnCreate = false;
    public final File diskCacheDir;

    public CacheParams(Context context) {
        this(context, "images");
    }

    public CacheParams(Context context, String uniqueName) {
        diskCacheDir = CacheFileUtil.getCacheDir(context, uniqueName);
    }
}
