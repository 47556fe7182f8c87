/*
 * Stores downloaded data as files in the "buckle" output directory, each named from a hash of its
 * url, and reads them back as byte arrays. A database of cache entries is trimmed as new ones
 * arrive. saveCacheData hands the write to ImageCacheManager and returns the path at once, so the
 * file may not exist yet when a caller reads it.
 */
package com.tencent.ttpic.module.lazysnap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ttpic.logic.db.CacheData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.FileHashUtil;
import com.tencent.ttpic.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;

public class SnapCacheUtil {

    /**
     * Returns null when the output directory is unavailable. Any file already at the target name
     * is deleted first, because WriteFileTask writes only when createNewFile succeeds.
     */
    public static File createCacheFile(String url) {
        File dir = DeviceInfo.getOutputDir(AppContext.getContext(), "buckle");
        File file = null;
        File tmp = null;
        if (dir != null) {
            String fileName;
            if (TextUtils.isEmpty(url)) {
                fileName = "";
            } else {
                fileName = FileHashUtil.hash(url) + ".dat";
            }
            tmp = new File(dir.getPath() + File.separator + fileName);
            if (tmp.exists()) {
                tmp.delete();
            }
            file = tmp;
        }
        return file;
    }

    /**
     * Returns null for null data. The returned path is computed before the background write
     * finishes.
     */
    public static String saveCacheData(String url, byte[] data) {
        if (data == null) {
            return null;
        }
        File file = createCacheFile(url);
        ImageCacheManager.getInstance().post(new WriteFileTask(file, data));
        return file.getPath();
    }

    /**
     * Reads the whole file in one read call into an array sized by its length. It returns null
     * when the file is missing or any exception occurs.
     */
    public static byte[] readCacheData(String path, int offset) {
        byte[] data;
        try {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream input = new FileInputStream(file);
                data = new byte[(int) file.length()];
                input.read(data);
                StreamUtils.close(input);
            } else {
                data = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Does nothing for null values, a missing src_url or no resolver. Each other call inserts the
     * values, even if the pruning query failed.
     */
    public static void pruneCache(ContentValues oldValue) {
        if (oldValue == null) {
            return;
        }

        String srcUrl = oldValue.getAsString("src_url");

        ContentResolver resolver = AppContext.getContext().getContentResolver();
        if(resolver != null && srcUrl != null) {
            Cursor cursor = null;

            // Once at least 100 entries are cached, the first one is dropped together with its file.
            try {
                cursor = resolver.query(CacheData.CONTENT_URI, null, null, null, null);
                if (MaterialDbHelper.isValid(cursor) && cursor.getCount() >= 100) {
                    cursor.moveToPosition(0);
                    CacheData cache = new CacheData();
                    cache.readFromCursor(cursor);
                    // The first entry is kept when it has the same src_url as the incoming values.
                    if(!srcUrl.equals(cache.srcUrl)) {
                        MaterialDbHelper.deleteBySrcUrl(cache.srcUrl);
                        File file = new File(cache.filePath);
                        if(file.exists()) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                MaterialDbHelper.closeCursor(cursor);
            }

            MaterialDbHelper.insert(oldValue);
        }
    }
}
