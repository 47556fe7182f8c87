package com.tencent.ttpic.logic.advert;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.ttpic.logic.opdata.OpDataManager;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.StreamUtils;
import com.tencent.ttpic.util.http.HttpCallback;
import com.tencent.ttpic.util.http.HttpRequest;
import com.tencent.ttpic.util.http.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The advert's pictures, kept in the operation icon cache, and when the advert was last shown.
 * The operation icon version says which set of pictures is current.
 */
public class OpIconHelper {

    private static final String PREF_VERSION = "m_prefs_op_icon_version";
    private static final String PREF_SHOWN = "m_prefs_op_ad_shown";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** The current operation icon version, -1 when none was stored. */
    public static int getVersion() {
        return PrefsUtil.getPrefs().getInt(PREF_VERSION, -1);
    }

    public static void setVersion(int version) {
        PrefsUtil.getPrefs().edit().putInt(PREF_VERSION, version).apply();
    }

    /** Drops the cached pictures and when they were shown, for a new icon version. */
    public static void reset() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("ad_")) {
                    file.delete();
                }
            }
        }
        PrefsUtil.getPrefs().edit().remove(PREF_SHOWN).apply();
    }

    public static void markShown() {
        PrefsUtil.getPrefs().edit().putLong(PREF_SHOWN, System.currentTimeMillis()).apply();
    }

    /** Whether the advert may be shown again: never shown, or last shown period days ago or more. */
    public static boolean isInPeriod(int period) {
        long shown = PrefsUtil.getPrefs().getLong(PREF_SHOWN, 0);
        return shown == 0 || System.currentTimeMillis() - shown >= period * DAY_MS;
    }

    /** Whether the cache can hold pictures. */
    public static boolean isReady() {
        File dir = cacheDir();
        return dir.isDirectory() || dir.mkdirs();
    }

    private static File cacheDir() {
        return OpDataManager.getOpIconDir();
    }

    private static File cachedFile(String url) {
        return new File(cacheDir(), "ad_" + FileUtils.toFileName(url));
    }

    public static boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && cachedFile(url).isFile();
    }

    public static void downloadImage(String url, HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.callback = callback;
        new Thread(new HttpTask(request)).start();
    }

    static void saveCached(String url, byte[] data) {
        if (TextUtils.isEmpty(url) || !isReady()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cachedFile(url));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            cachedFile(url).delete();
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public static Bitmap loadBitmap(String url) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(cachedFile(url).getPath());
        if (bitmap == null) {
            throw new IOException("Unreadable picture for " + url);
        }
        return bitmap;
    }

    public static void deleteCached(String url) {
        cachedFile(url).delete();
    }

    /** Whether the package is installed in miniVersion or later. */
    public static boolean isInstalled(Context context, String packageName, int miniVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= miniVersion;
        } catch (Exception e) {
            return false;
        }
    }
}
