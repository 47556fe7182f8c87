/*
 * Gathers device, storage, network, memory and GPU facts through static helpers, and decides where
 * the app writes its files. Storage state lives in two mutable static fields, storageRoot and
 * pituStorageDir: the static initializer sets defaults, initStorage replaces them from a saved
 * preference, and chooseStorage may move them to the mount with the most free space. getPhotoPath,
 * getImagePath, getOutputDir and getDeviceInfo read those fields afterwards, so their results
 * depend on which of these ran first. Costly hardware readings are kept in static caches where
 * zero means not read yet, and checks such as isLowEndDevice combine them with fixed thresholds.
 */
package com.tencent.ttpic.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * Lazily filled caches shared by the getters below; a value of 0 means not read yet, so a
     * reading that fails and stays 0 is attempted again on the next call.
     */
    private static int cachedTotalMemKb = 0;
    private static long cachedDataPartitionBytes = 0;
    private static long cachedCpuMaxFreq = 0;
    private static int cachedCpuCount = 0;

    /**
     * Parent directory of pituStorageDir; getOutputDir uses it as a fallback parent, and
     * chooseStorage may replace it with a mount path.
     */
    public static String storageRoot;

    /**
     * Full path of the app's working folder; initStorage and chooseStorage rewrite it, and
     * getPhotoPath and getImagePath build file names under it.
     */
    public static String pituStorageDir;

    public static String buildPituPath(String root) {
        // Appends the fixed folder name to root with the platform separator, e.g. "/sdcard"
        // becomes "/sdcard/Pitu"; the static initializer and chooseStorage depend on this layout.
        return root + File.separator + "Pitu";
    }

    static {
        // Defaults used until initStorage or chooseStorage runs: the external storage root and the
        // app folder directly inside it.
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        pituStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pitu";
    }

    public static void initStorage() {
        // A saved "pref_key_storage" value wins; an empty or missing one falls back to the default
        // folder on external storage.
        pituStorageDir = PrefsUtil.getPrefs().getString("pref_key_storage", "");
        if (TextUtils.isEmpty(pituStorageDir)) {
            storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            pituStorageDir = buildPituPath(storageRoot);
        } else {
            // The root is derived as everything before the last '/', e.g. "/mnt/ext/Pitu" gives
            // "/mnt/ext"; with the slash at index 0 or absent, storageRoot keeps its previous
            // value.
            int pathSeperatorOffset = pituStorageDir.lastIndexOf("/");
            if (pathSeperatorOffset > 0) {
                storageRoot = pituStorageDir.substring(0, pathSeperatorOffset);
            }
        }

        File file = new File(pituStorageDir);
        try {
            // A plain file sitting at the folder path would block mkdirs, so it is deleted first;
            // mkdirs failure is not reported, and exceptions are only printed.
            if ((file.exists()) && (file.isFile())) {
                file.delete();
            }

            if (!file.exists()) {
                file.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when a usable folder with at least 50 * 1024 * 1024 = 52,428,800 free bytes is
     * found, updating the static paths if a different mount is picked.
     */
    public static boolean chooseStorage() {
        // Reloads the preferred folder first so the checks below test the user's choice before any
        // other mount.
        initStorage();

        try {
            long availableBytes = getAvailableBytes(new StatFs(pituStorageDir));

            boolean writable = false;
            if (availableBytes > 0) {
                // The write probe runs only when some space is free; with 0 bytes the folder is
                // treated as unwritable and the code falls through to the mount search.
                writable = isDirWritable(pituStorageDir);
            }

            if (writable) {
                // A writable folder with less than 50 MB free is not accepted; control moves on to
                // look for a better mount.
                if (availableBytes >= 50 * 1024 * 1024) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long mostFreeSpace = 0;
        String mostFreeSpacePath = null;
        // Fallback search: every mount from StorageMounts is checked and the writable one with the
        // most available bytes is remembered.
        ArrayList<String> paths = StorageMounts.getMountPaths(AppContext.getContext());
        try {
            if ((paths != null) && (paths.size() > 0)) {
                Iterator iterator = paths.iterator();
                while (iterator.hasNext()) {
                    String path = (String) iterator.next();
                    // The try encloses the whole loop, so a StatFs failure on one path stops the
                    // scan and keeps whatever best path was found so far.
                    long availCount = getAvailableBytes(new StatFs(path));
                    // Mounts with free space but no write access are skipped; mounts reporting 0
                    // bytes pass this test but cannot beat the starting best of 0.
                    if ((availCount > 0) && !isDirWritable(path)) {
                        continue;
                    }
                    if (availCount > mostFreeSpace) {
                        mostFreeSpace = availCount;
                        mostFreeSpacePath = path;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The best mount must also hold 50 MB; e.g. 30 MB free on every mount returns false and
        // leaves the static paths as initStorage set them.
        if ((mostFreeSpace >= 50 * 1024 * 1024) && (!TextUtils.isEmpty(mostFreeSpacePath))) {
            storageRoot = mostFreeSpacePath;
            pituStorageDir = buildPituPath(mostFreeSpacePath);
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasLibDir(Context context) {
        File pituLibDir;
        File dataDir = context.getFilesDir();
        if (dataDir != null) {
            // The lib path is derived from the files directory by text replacement of every
            // "files" substring, e.g. "/data/data/app/files" becomes "/data/data/app/lib".
            String libDirPaht = dataDir.getAbsolutePath().replace("files", "lib");
            pituLibDir = new File(libDirPaht);
            // True only for an existing directory that lists at least one entry; a null listing
            // counts as empty.
            if (pituLibDir != null && pituLibDir.exists() && pituLibDir.isDirectory()) {
                String[] files = pituLibDir.list();
                if (files != null) {
                    if (files.length > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getDeviceId2(Context context) {
        try {
            // Any Throwable from the telephony call, such as a missing permission, is printed and
            // turned into an empty string, as is a null id.
            String deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            if (deviceId != null) {
                return deviceId;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns -1 if the package lookup throws, so callers can tell a failed read from a
            // real version code.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            return pi.versionCode;
        } catch (Exception e) {
        }
        return -1;
    }

    public static String getVersionName(Context context) {
        try {
            // Returns null on lookup failure rather than an empty string.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return pi.versionName;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(Context con) {
        // True when the active network is connected or still connecting; no ConnectivityManager or
        // no active network gives false.
        ConnectivityManager connectivity = (ConnectivityManager) con.getSystemService("connectivity");
        if (connectivity != null) {
            NetworkInfo[] info = new NetworkInfo[1];
            info[0] = connectivity.getActiveNetworkInfo();
            if ((info[0] != null) && (info[0].isConnectedOrConnecting())) {
                return true;
            }
        }
        return false;
    }

    public static int getScreenWidth(Context con) {
        // Pixel size of the current display metrics, which follow the present orientation rather
        // than a fixed portrait size.
        return con.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context con) {
        return con.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Counts the entries under /sys/devices/system/cpu accepted by CpuDirFilter and caches the
     * count; an unreadable directory or any Throwable yields 1.
     */
    public static int getCpuCount() {
        if (cachedCpuCount > 0) {
            return cachedCpuCount;
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            if (files != null) {
                cachedCpuCount = files.length;
            } else {
                cachedCpuCount = 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            cachedCpuCount = 1;
        }
        return cachedCpuCount;
    }

    /**
     * Reads cpu0's maximum frequency by running cat in a child process and caches it; an empty,
     * failed or unparsable read caches 1, so the file is read at most once per process.
     */
    public static long getCpuMaxFreq() {
        if (cachedCpuMaxFreq > 0) {
            return cachedCpuMaxFreq;
        }
        String maxFreqString = "";
        Process cpuInfoProcess = null;
        InputStream is = null;
        try {
            String cmd = "/system/bin/cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            // The command string is split on spaces into program and argument for ProcessBuilder.
            ProcessBuilder pb = new ProcessBuilder(cmd.split(" "));
            cpuInfoProcess = pb.start();
            is = cpuInfoProcess.getInputStream();

            int data = -1;
            byte[] buff = new byte[24];
            while ((data = is.read(buff)) != -1) {
                maxFreqString += new String(buff);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            maxFreqString = "";
        } finally {
            // The stream is closed and the process destroyed in finally so neither outlives this
            // call, even after an IOException.
            StreamUtils.closeQuietly(is);
            if (cpuInfoProcess != null) {
                cpuInfoProcess.destroy();
            }
        }

        // trim strips whitespace and other control characters around the text before parsing, so
        // only the digits reach Long.parseLong.
        maxFreqString = maxFreqString.trim();
        if ((maxFreqString != null) && (maxFreqString.length() != 0)) {
            try {
                cachedCpuMaxFreq = Long.parseLong(maxFreqString);
            } catch (NumberFormatException e) {
                cachedCpuMaxFreq = 1;
                e.printStackTrace();
            }
        } else {
            cachedCpuMaxFreq = 1;
        }

        return cachedCpuMaxFreq;
    }

    /**
     * Returns the first IPv4 address that is not loopback across all network interfaces, or an
     * empty string when none is found or enumeration throws SocketException.
     */
    public static String getLocalIpAddress() {
        String hostIp = "";
        String ipAddress = null;
        try {
            Enumeration nis;
            if (NetworkInterface.getNetworkInterfaces() != null)
                nis = NetworkInterface.getNetworkInterfaces();
            else {
                return hostIp;
            }
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                if (ni != null) {
                    Enumeration<InetAddress> ias = ni.getInetAddresses();
                    while (ias.hasMoreElements()) {
                        ia = ias.nextElement();
                        if ((!ia.isLoopbackAddress())
                                && (InetAddressUtils.isIPv4Address(ia.getHostAddress()))
                                && (!ia.getHostAddress().equals("null"))
                                && (ia.getHostAddress() != null)) {
                            ipAddress = ia.getHostAddress().trim();
                            // The first match wins; interface order decides which address comes
                            // back when several adapters are up.
                            return ipAddress;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    /**
     * Codes: 1 for GPRS, EDGE and CDMA; 2 for the listed EVDO and HSPA subtypes; 3 for LTE; 4 for
     * a null context, missing service or unlisted subtype; 5 when no mobile network is available
     * and connected.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return 4;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 4;
        }

        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only the mobile network is inspected, so a device on Wi-Fi alone gets 5 here;
        // getNetworkQuality checks Wi-Fi before calling this.
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            return 5;
        }

        int type = 4;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                type = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                type = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = 3;
                break;
            default:
                break;
        }
        return type;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return false;
        }

        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Requires the Wi-Fi network to be both available and connected; a merely connecting link
        // gives false.
        return info != null && (info.isAvailable() && info.isConnected());
    }

    /**
     * Maps the connection to a quality code: 0 offline, 1 Wi-Fi, 2/3/4 for mobile types 1/2/3, and
     * 5 for every other case, including mobile codes 4 and 5 and any exception.
     */
    public static int getNetworkQuality() {
        int quality = 5;
        try {
            // The order matters: Wi-Fi is tested before the mobile type, so a device with both
            // links reports 1.
            if (!isNetworkAvailable(AppContext.getContext())) {
                quality = 0;
            } else if (isWifiConnected(AppContext.getContext())) {
                quality = 1;
            } else {
                switch (getNetworkType(AppContext.getContext())) {
                    case 1:
                        quality = 2;
                        break;
                    case 2:
                        quality = 3;
                        break;
                    case 3:
                        quality = 4;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quality;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getTotalBytes(StatFs stats) {
        // Before API 18 the size is block count times block size; both are widened to long first,
        // because e.g. 1,000,000 blocks of 4096 bytes is 4,096,000,000, which overflows int.
        return AppUtils.isJellyBeanMr2OrLater()
                ? stats.getTotalBytes()
                : (long) stats.getBlockCount() * (long) stats.getBlockSize();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getAvailableBytes(StatFs stats) {
        return AppUtils.isJellyBeanMr2OrLater()
                ? stats.getAvailableBytes()
                : (long) stats.getAvailableBlocks() * (long) stats.getBlockSize();
    }

    /**
     * Whether external storage (the SD card) is mounted and readable and writable.
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns whether external storage such as an SD is usable.
     */
    public static boolean isExternalStorageUsable() {
        // Also true when external storage is not removable, since built-in storage can be written
        // even when the reported state is not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable(); // can write to internal
    }

    public static boolean hasEnoughSpace(long bytesRequired) {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long actualFreeBytes = getAvailableBytes(stats);
        // Strictly greater: exactly bytesRequired free is reported as not enough.
        return actualFreeBytes > bytesRequired;
    }

    /**
     * Returns whether external storage is removable or not.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        // Before Gingerbread the platform call is unavailable, so storage is assumed removable.
        if (AppUtils.isGingerbreadOrLater()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    public static long getDataPartitionBytes() {
        // Caches the total size of the data partition; the first successful non-zero read is kept
        // for the life of the process.
        if (cachedDataPartitionBytes > 0) {
            return cachedDataPartitionBytes;
        }
        File path = Environment.getDataDirectory();
        StatFs stats = new StatFs(path.getPath());
        cachedDataPartitionBytes = getTotalBytes(stats);
        return cachedDataPartitionBytes;
    }

    public static long getDataPartitionMb() {
        long bytes = getDataPartitionBytes();
        // Shifting by 20 divides by 1,048,576, truncating, e.g. 1,610,612,736 bytes gives 1536 MB.
        return bytes >> 20;
    }

    /**
     * Any single weak trait marks the device low end: at most 320 * 480 = 153,600 screen pixels,
     * under 512 MB RAM, under 512 MB data partition, a cpu0 maximum below 800000 as read from
     * cpuinfo_max_freq, or one core.
     */
    public static boolean isLowEndDevice(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int pixelCount = width * metrics.heightPixels;

        boolean lowResolution = pixelCount <= 320 * 480;
        boolean lowMemory = getTotalMemoryMb() < 512;
        boolean lowDataPartition = getDataPartitionMb() < 512;
        // A failed frequency read caches 1, which falls below the threshold, so an unreadable CPU
        // counts as low end.
        boolean lowCpu = getCpuMaxFreq() < 800000;
        boolean singleCore = getCpuCount() <= 1;
        return lowResolution || lowMemory || lowDataPartition || lowCpu || singleCore;
    }

    public static boolean isLowEndGpu() {
        // The renderer string comes from the OpenGL context current on the calling thread; a null
        // string is treated as low end.
        String str = GLES20.glGetString(GLES20.GL_RENDERER);
        if (str == null) {
            return true;
        }

        // Matches renderer substrings, so any renderer name containing one of these fragments
        // counts; 512 MB or less of RAM also counts as low end even for other GPUs.
        return str.indexOf("NVIDIA Tegra 3") != -1 || str.indexOf("PowerVR SGX 540") != -1 ||
                str.indexOf("VideoCore IV HW") != -1 || str.indexOf("Mali-400 MP") != -1 || getTotalMemoryMb() <= 512;
    }

    public static boolean isCapableCpu() {
        boolean lowMemory = getTotalMemoryMb() < 512;
        boolean singleCore = getCpuCount() <= 1;
        // Low memory or a single core returns false without querying NativeProperty; otherwise the
        // answer is NativeProperty's.
        return !(lowMemory || singleCore) ? NativeProperty.isSupported() : false;
    }

    public static boolean isNativeSupported() {
        return isNativeAvailable();
    }

    /**
     * Starts as false when no renderer string is available; otherwise true unless the renderer
     * contains one of the three listed fragments.
     */
    public static boolean isGpuSupported() {
        boolean supported = false;

        String str = GLES20.glGetString(GLES20.GL_RENDERER);
        if (str != null) {
            supported = true;

            // "NVIDIA Tegra" matches every Tegra renderer, unlike the narrower "NVIDIA Tegra 3"
            // used by isLowEndGpu.
            if (str.indexOf("NVIDIA Tegra") != -1)
                supported = false;

            if (str.indexOf("VideoCore IV HW") != -1)
                supported = false;

            if (str.indexOf("PowerVR SGX 544MP") != -1)
                supported = false;
        }

        return supported;
    }

    public static boolean isMaliT624() {
        String str = GLES20.glGetString(GLES20.GL_RENDERER);
        if (str != null) {
            if (str.indexOf("Mali-T624") != -1) {
                return true;
            }
        }

        return false;
    }

    public static boolean isNativeAvailable() {
        // Both the NativeProperty check and the AppConstants.nativeEnabled flag must hold.
        return NativeProperty.isSupported() && AppConstants.nativeEnabled;
    }

    /**
     * Makeup runs on the native face engine, so it is offered only where that engine is.
     */
    public static boolean isCosmeticsAvailable() {
        return isNativeAvailable();
    }

    public static boolean isCosmeticsSupported() {
        return isCosmeticsAvailable();
    }

    /** The cut-out blur, which the editor offers where isCapableCpu holds (EditorPanelController). */
    public static boolean isSmartBlurSupported() {
        return isCapableCpu();
    }

    /**
     * Prefers the platform's app-specific external folder; when that call is unavailable or
     * returns null, the conventional /Android/data/<package>/files/ path on external storage is
     * built by hand.
     */
    private static File getExternalFilesDirectory(Context context) {
        File path = null;
        if (AppUtils.isFroyoOrLater()) {
            path = context.getExternalFilesDir(null);
        }

        if (path == null) {
            String dataDir = "/Android/data/" + context.getPackageName() + "/files/";
            path = new File(Environment.getExternalStorageDirectory().getPath()
                    + dataDir);
        }

        return path;
    }

    /**
     * Picks a parent folder in order: the app's external files folder if storage is usable, has
     * over 50 MB free and is writable; else storageRoot plus the app's Android/data sub path; else
     * internal files storage. It then creates the sub folder.
     */
    public static File getOutputDir(Context context, String subDirName) {
        String parentPath = null;
        if (isExternalStorageUsable()
                && hasEnoughSpace(50 * 1024 * 1024)) {
            File sdCard = getExternalFilesDirectory(context);
            String sdCardPath = sdCard.getPath();
            // isDirWritable may create the folder as a side effect while probing it.
            if (isDirWritable(sdCardPath)) {
                parentPath = sdCardPath;
            }
        }

        if (TextUtils.isEmpty(parentPath)) {
            // storageRoot is set by the static initializer, so the internal files fallback is
            // reached only if storageRoot was cleared or left empty.
            if (!TextUtils.isEmpty(storageRoot)) {
                parentPath = storageRoot + File.separator + getAppExternalSubPath(context);
            } else {
                parentPath = context.getFilesDir().getPath();
            }
        }

        File parentDir = new File(parentPath + File.separator + subDirName);
        try {
            // A plain file in the way is deleted so the directory can be created; failure is not
            // reported, so callers get the File whether or not it exists.
            if ((parentDir.exists()) && (parentDir.isFile())) {
                parentDir.delete();
            }

            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parentDir;
    }

    private static String getAppExternalSubPath(Context context) {
        return "Android/data/" + context.getPackageName() + "/files";
    }

    public static String getPhotoPath(String dir) {
        // Builds "<pituStorageDir>/<dir>.jpg" with a literal '/', e.g. dir "img1" gives
        // ".../Pitu/img1.jpg".
        return pituStorageDir + "/" + dir + ".jpg";
    }

    public static String getImagePath(String path, String suffix) {
        String sCurrentPath = "";
        // An empty or null path falls back to pituStorageDir, so the result still lands in the app
        // folder.
        if (TextUtils.isEmpty(path)) {
            sCurrentPath = pituStorageDir;
        } else {
            sCurrentPath = path;
        }
        return sCurrentPath + "/" + suffix + ".jpg";
    }

    public static int getTotalMemoryMb() {
        // Kilobytes to megabytes by shifting 10, truncating, e.g. 2,048,000 kB gives 2000 MB; a
        // failed read gives 0.
        int mem = getTotalMemoryKb() >> 10;
        return mem;
    }

    /**
     * To reduce amount of calls to file system
     */
    public static int getTotalMemoryKb() {
        if (cachedTotalMemKb > 0) {
            return cachedTotalMemKb;
        }

        FileReader fileReader = null;
        BufferedReader buffer = null;
        try {
            // Only the first line of /proc/meminfo is read, the MemTotal line; its second
            // whitespace-separated token is the value in kB.
            fileReader = new FileReader("/proc/meminfo");
            buffer = new BufferedReader(fileReader, 8192);

            String info = buffer.readLine();
            if (null != info) {
                String[] memory = info.split("\\s+");
                cachedTotalMemKb = Integer.valueOf(memory[1]).intValue();
            }
        } catch (IOException e) {
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
            }
        }
        return cachedTotalMemKb;
    }

    public static int getFreeMemoryKb() {
        FileReader reader = null;
        BufferedReader buffer = null;
        int res = 0;
        try {
            // Unlike the total, this is read fresh on every call and never cached, since free
            // memory changes.
            reader = new FileReader("/proc/meminfo");
            buffer = new BufferedReader(reader, 8192);

            int lineCount = 0;
            for (String info = buffer.readLine(); info != null; info = buffer.readLine()) {
                lineCount++;
                // The second line of /proc/meminfo is MemFree; its value in kB is returned, and 0
                // results when the file has fewer lines or cannot be read.
                if (lineCount == 2) {
                    String[] memory = info.split("\\s+");
                    return Integer.valueOf(memory[1]).intValue();
                }

            }

        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
            }
        }
        return res;
    }

    /**
     * An estimate of heap limit by app, in bytes.
     */
    public static long getMaxHeapSize() {
        // Returns the smaller of the VM's max heap and the per-app memory class, e.g. a 512 MB VM
        // limit with a memory class of 192 gives 192 << 20 = 201,326,592 bytes.
        long jvmSize = Runtime.getRuntime().maxMemory();
        try {
            ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            long yellowBoundary = am.getMemoryClass() << 20;
            if (jvmSize > yellowBoundary) {
                return yellowBoundary;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jvmSize;
    }

    public static float getHeapAllocatedPercent() {
        // Percent with two decimals: multiplying by 10000, rounding, then dividing by 100, e.g. 64
        // MB allocated of 256 MB max gives 2500, then 25.0.
        return (float) Math.round(10000f * Runtime.getRuntime().totalMemory() / Runtime.getRuntime().maxMemory()) / 100f;
    }

    public static float getHeapUsedPercent() {
        // Used heap is total minus free, measured against getMaxHeapSize rather than the raw VM
        // maximum, so it can read higher than getHeapAllocatedPercent's base.
        return (float) Math.round(10000f * (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / getMaxHeapSize()) / 100f;
    }

    public static long getHeapRemaining() {
        // Can go negative when more heap is in use than the memory-class bound from
        // getMaxHeapSize.
        return (getMaxHeapSize() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
    }

    /**
     * Builds a single "key:value;" line for diagnostics, e.g. "tMem:2000M;fMem:350M;..."; bAppend
     * adds build and ROM identity at the front.
     */
    public static String getDeviceInfo(boolean bAppend) {
        StringBuffer buffer = new StringBuffer();
        if (bAppend) {
            buffer.append("disp: ").append(Build.DISPLAY).append(";");
            // ROM properties are appended only when present, so the output has no empty modV or
            // paV fields.
            String modVersion = SystemProps.get("ro.modversion");
            if (!TextUtils.isEmpty(modVersion)) {
                buffer.append("modV:").append(modVersion).append(";");
            }
            String paVersion = SystemProps.get("ro.pa.version");

            if (!TextUtils.isEmpty(paVersion)) {
                buffer.append("paV:").append(paVersion).append(";");
            }

            String model = !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : "";
            buffer.append("model:").append(model).append(";");
        }

        buffer.append("tMem:").append(getTotalMemoryMb()).append("M").append(";"); // total mem in mb
        buffer.append("fMem:").append(getFreeMemoryKb() >> 10).append("M").append(";"); // free mem in mb
        buffer.append("hMax:").append(getMaxHeapSize() >> 10).append("K").append(";"); // max heap size in kb
        buffer.append("hRem:").append(getHeapRemaining() >> 10).append("K").append(";"); // remaining heap size in kb
        buffer.append("hAllo:").append(getHeapAllocatedPercent()).append("%").append(";"); // current total heap allocated in total percentage
        buffer.append("hUsed:").append(getHeapUsedPercent()).append("%").append(";"); // current used heap allocated in total percentage
        buffer.append("ePath:").append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(";"); // external sdcard

        // Each mount is listed as "path:availM/totalM;"; mounts with zero total size are omitted
        // and a failing StatFs skips only that mount.
        ArrayList<String> mounts = StorageMounts.getMountPaths(AppContext.getContext());
        if ((mounts != null) && (mounts.size() > 0)) {
            buffer.append("mounts:[");
            for (String path : mounts) {
                try {
                    StatFs stats = new StatFs(path);
                    long totalBytes = getTotalBytes(stats);
                    long availableBytes = getAvailableBytes(stats);
                    if (totalBytes > 0) {
                        buffer.append(path).append(":").append((availableBytes >> 20)).append("M/").append((totalBytes >> 20)).append("M;");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            buffer.append("]");
        }
        // Reflects pituStorageDir at call time, after any change made by initStorage or
        // chooseStorage.
        buffer.append("root:").append(pituStorageDir);

        return buffer.toString();
    }

    private static List getRunningAppProcesses2() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        // The platform may return null here, and callers test for that before iterating.
        List processes = am.getRunningAppProcesses();

        return processes != null ? processes : null;
    }

    /**
     * True when a process at foreground importance lists this app's package among its packages; a
     * null process list gives false.
     */
    public static boolean isAppInForeground() {
        List processes = getRunningAppProcesses2();

        if (processes != null) {
            String runningProcessName = AppContext.getContext().getPackageName();
            Iterator iterator = processes.iterator();

            ActivityManager.RunningAppProcessInfo process;
            while (iterator.hasNext()) {
                process = (ActivityManager.RunningAppProcessInfo) iterator.next();

                if ((process.importance != 100 //IMPORTANCE_FOREGROUND
                        )) {
                    continue;
                }

                String[] pkgList = process.pkgList;
                for (String pkg : pkgList) {
                    if (pkg.equals(runningProcessName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True only when a running process has both this process's pid and a name equal to the package
     * name, the name of an app's default process.
     */
    public static boolean isMainProcess() {
        List processes = getRunningAppProcesses2();

        if (processes != null) {
            String myProcName = AppContext.getContext().getPackageName();
            int myPid = android.os.Process.myPid();

            for (Iterator iterator = processes.iterator(); iterator.hasNext(); ) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();

                if (process.pid == myPid && process.processName.equals(myProcName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Probes writability by creating and deleting "test_temp.txt"; a missing path is created with
     * mkdirs first, and a path that exists as a file gives false.
     */
    public static boolean isDirWritable(String path) {
        boolean res = false;
        File file = new File(path);
        if ((!file.exists()) || (file.isDirectory())) {
            if (!file.exists()) {
                file.mkdirs();
            }

            if (file.isDirectory()) {
                try {
                    File tmp = new File(file.getAbsolutePath() + File.separator + "test_temp.txt");
                    // A leftover probe file is removed first, because createNewFile does not throw
                    // for an existing file and so would not prove that a write succeeds.
                    if (tmp.exists()) {
                        tmp.delete();
                    }
                    tmp.createNewFile();
                    tmp.delete();
                    res = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    res = false;
                }
            }
        }
        return res;
    }

    public static int getGlEsVersion(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        if (configurationInfo != null) {
            // The value packs the major version in the upper 16 bits and the minor in the lower,
            // e.g. 0x20000 for 2.0.
            return configurationInfo.reqGlEsVersion;
        }
        // OpenGL ES 1.0
        return 65536;
    }
}
