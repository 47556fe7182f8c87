// Stand-in for the sign-in SDK's util (oicq.wlogin_sdk, not served): the byte helpers of the
// register requests and the device, package and log helpers that request_global calls.
package oicq.wlogin_sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

/** Numbers go into buffers big-endian. Device values are kept in one preferences file. */
public class util {
    private static final String TAG = "wlogin_sdk";
    private static final String PREFS = "wlogin_sdk_device";
    private static final String GUID_FILE = "wlogin_guid";

    public static void int8_to_buf(byte[] buf, int offset, int value) {
        buf[offset] = (byte) value;
    }

    public static void int16_to_buf(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >> 8);
        buf[offset + 1] = (byte) value;
    }

    public static void int32_to_buf(byte[] buf, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            buf[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    /** The low 32 bits of {@code value} in 4 bytes. */
    public static void int64_to_buf32(byte[] buf, int offset, long value) {
        int32_to_buf(buf, offset, (int) value);
    }

    public static void int64_to_buf(byte[] buf, int offset, long value) {
        for (int i = 0; i < 8; i++) {
            buf[offset + i] = (byte) (value >> (56 - 8 * i));
        }
    }

    public static int buf_to_int32(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
                | ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
    }

    /** Upper-case hex of {@code buf}; empty for null. */
    public static String buf_to_string(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        if (buf != null) {
            for (byte b : buf) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    private static byte[] string_to_buf(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] buf = new byte[hex.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return buf;
    }

    public static int buf_len(byte[] buf) {
        return buf == null ? 0 : buf.length;
    }

    public static byte[] get_rand_16byte(SecureRandom sr) {
        byte[] key = new byte[16];
        (sr != null ? sr : new SecureRandom()).nextBytes(key);
        return key;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static void LOGD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LOGD(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void printException(Exception e, Context context, String msg) {
        printThrowable(e, context, msg);
    }

    public static void printThrowable(Throwable e, Context context, String msg) {
        Log.w(TAG, msg, e);
    }

    // ---- device ids; null where the device does not give one ----

    public static byte[] get_mac_addr(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return bytes(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] get_imei_id(Context context) {
        try {
            return bytes(telephony(context).getDeviceId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The id the device guid is made from: the IMEI. */
    public static byte[] get_IMEI(Context context) {
        return get_imei_id(context);
    }

    public static byte[] get_IMSI(Context context) {
        try {
            return bytes(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] get_sim_operator_name(Context context) {
        try {
            byte[] name = bytes(telephony(context).getSimOperatorName());
            return name != null ? name : new byte[0];
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static byte[] get_android_id(Context context) {
        return bytes(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** 0 without a network, 1 on a mobile network, 2 on wifi. */
    public static int get_network_type(Context context) {
        NetworkInfo info = active_network(context);
        if (info == null) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    /** "wifi", the mobile network's APN, or "" without a network. */
    public static String get_apn_string(Context context) {
        NetworkInfo info = active_network(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getExtraInfo() != null ? info.getExtraInfo() : "";
    }

    private static NetworkInfo active_network(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes();
    }

    // ---- the package ----

    public static byte[] get_apk_id(Context context) {
        return context.getPackageName().getBytes();
    }

    public static byte[] get_apk_v(Context context, String pkg) {
        try {
            return bytes(context.getPackageManager().getPackageInfo(pkg, 0).versionName);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** MD5 of the package's first signing certificate; empty when it has none. */
    public static byte[] getPkgSigFromApkName(Context context, String pkg) {
        try {
            return MD5.toMD5Byte(context.getPackageManager()
                    .getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static byte[] getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString().getBytes();
    }

    // ---- values saved from run to run ----

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static byte[] get_buf(Context context, String key) {
        return string_to_buf(prefs(context).getString(key, null));
    }

    private static void save_buf(Context context, String key, byte[] value) {
        prefs(context).edit().putString(key, value == null ? null : buf_to_string(value)).commit();
    }

    public static int get_last_flag(Context context) {
        return prefs(context).getInt("flag", 0);
    }

    public static void save_cur_flag(Context context, int flag) {
        prefs(context).edit().putInt("flag", flag).commit();
    }

    public static byte[] get_last_mac(Context context) {
        return get_buf(context, "mac");
    }

    public static void save_cur_mac(Context context, byte[] mac) {
        save_buf(context, "mac", mac);
    }

    public static byte[] get_last_imei(Context context) {
        return get_buf(context, "imei");
    }

    public static void save_cur_imei(Context context, byte[] imei) {
        save_buf(context, "imei", imei);
    }

    public static byte[] get_last_guid(Context context) {
        return get_buf(context, "guid");
    }

    public static void save_cur_guid(Context context, byte[] guid) {
        save_buf(context, "guid", guid);
    }

    public static int get_saved_network_type(Context context) {
        return prefs(context).getInt("network_type", 0);
    }

    public static void save_network_type(Context context, int type) {
        prefs(context).edit().putInt("network_type", type).commit();
    }

    public static void set_net_retry_type(Context context, int type) {
        prefs(context).edit().putInt("net_retry_type", type).commit();
    }

    /** The ksid the server handed out last, or null before one came. */
    public static byte[] get_ksid(Context context) {
        return get_buf(context, "ksid");
    }

    /** The guid file's bytes, or null when there is none. */
    public static byte[] get_file_imei(Context context) {
        File f = new File(context.getFilesDir(), GUID_FILE);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[(int) f.length()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return buf;
        } catch (Exception e) {
            return null;
        }
    }

    public static void save_file_imei(Context context, byte[] guid) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), GUID_FILE))) {
            out.write(guid);
        } catch (Exception e) {
            printException(e, context, "");
        }
    }
}
