package com.tencent.ttpic.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import com.tencent.ttpic.common.ThreadPools;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.image.ImageKey;
import com.tencent.ttpic.util.image.ImageRequest;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures into ImageViews off the main thread, keeping decoded bitmaps in a memory cache
 * and, when enabled, on disk. A view shows the last picture asked for it, even when earlier loads
 * finish later. This class loads gallery pictures (ImageRequest, ImageKey, file paths) no larger
 * than setMaxSize; ImageResizer loads other sources.
 */
public class ImageLoader {

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private LruCache<String, Bitmap> memoryCache;
    private File diskCacheDir;
    protected int maxSize = 512;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sets up the caches from params. The fragment manager is not needed: the caches live as long
     * as this loader.
     */
    public void addImageCache(FragmentManager fragmentManager, CacheParams params) {
        if (params.memoryCacheEnabled) {
            memoryCache = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };
        }
        if (params.diskCacheEnabled) {
            diskCacheDir = params.diskCacheDir;
            if (params.initDiskCacheOnCreate) {
                diskCacheDir.mkdirs();
            }
        }
    }

    /**
     * The largest side, in pixels, of the pictures this loader decodes.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void loadImage(final Object key, final ImageView imageView) {
        if (key == null) {
            synchronized (pending) {
                pending.remove(imageView);
            }
            imageView.setImageDrawable(null);
            return;
        }
        final String cacheKey = key.toString();
        Bitmap cached = getFromMemory(cacheKey);
        if (cached != null) {
            synchronized (pending) {
                pending.remove(imageView);
            }
            imageView.setImageBitmap(cached);
            return;
        }
        synchronized (pending) {
            pending.put(imageView, cacheKey);
        }
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = obtain(key, cacheKey);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!cacheKey.equals(pending.get(imageView))) {
                                return;
                            }
                            pending.remove(imageView);
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap obtain(Object key, String cacheKey) {
        Bitmap bitmap = getFromMemory(cacheKey);
        File diskFile = diskCacheDir == null ? null : new File(diskCacheDir, FileUtils.toFileName(cacheKey) + ".png");
        if (bitmap == null && diskFile != null && diskFile.exists()) {
            bitmap = BitmapFactory.decodeFile(diskFile.getPath());
        }
        if (bitmap == null) {
            try {
                bitmap = processBitmap(key);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (bitmap != null && diskFile != null) {
                BitmapUtils.saveBitmap(bitmap, diskFile.getPath());
            }
        }
        if (bitmap != null && memoryCache != null) {
            memoryCache.put(cacheKey, bitmap);
        }
        return bitmap;
    }

    private Bitmap getFromMemory(String cacheKey) {
        if (memoryCache == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(cacheKey);
        if (bitmap != null && bitmap.isRecycled()) {
            memoryCache.remove(cacheKey);
            return null;
        }
        return bitmap;
    }

    /**
     * Decodes the picture for key on a worker thread; null when there is none.
     */
    protected Bitmap processBitmap(Object key) {
        String path = null;
        if (key instanceof ImageRequest) {
            path = ((ImageRequest) key).path;
        } else if (key instanceof ImageKey) {
            path = ((ImageKey) key).path;
        } else if (key instanceof String) {
            path = (String) key;
        }
        return path == null ? null : BitmapUtils.decodeFile(path, maxSize, maxSize, null);
    }

    /**
     * Drops percent of the memory cache, least recently used first.
     */
    public void trimMemory(int percent) {
        if (memoryCache != null) {
            memoryCache.trimToSize(memoryCache.size() * (100 - percent) / 100);
        }
    }

    public void clearMemoryCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * Empties the memory cache and deletes the disk cache's files.
     */
    public void clearCache() {
        clearMemoryCache();
        if (diskCacheDir != null) {
            FileUtils.deleteRecursive(diskCacheDir);
        }
    }

    /**
     * Frees the memory cache; pictures kept on disk stay for the next loader.
     */
    public void close() {
        clearMemoryCache();
        synchronized (pending) {
            pending.clear();
        }
    }
}
