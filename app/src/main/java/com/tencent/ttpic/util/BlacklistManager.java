/*
 * Keeps a map from device model to feature-block bit flags, stores it as JSON in private
 * SharedPreferences, and answers whether the current model has a given bit set. The static
 * initializer loads the map from preferences, or writes defaults when no entry exists for the
 * current app version. Queries read only the cached map. A level-1 query also starts a remote
 * verification on a new thread, and its BlacklistCallback later feeds the server's value back
 * through updateBlacklist, so a fresh value only affects later queries.
 */
package com.tencent.ttpic.util;

import AndroidClientInterface.stVerifyBlackListReq;

import CommonClientInterface.stReqHeader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.util.http.HttpRequest;
import com.tencent.ttpic.util.http.HttpTask;
import com.tencent.ttpic.util.http.RequestFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistManager {

    /**
     * Maps an upper-cased model name to an Integer bit mask; the static initializer replaces the
     * whole map when stored JSON is present.
     */
    private static HashMap blacklist = new HashMap<>();
    private static final String TAG = BlacklistManager.class.getSimpleName();
    private static SharedPreferences prefs;

    /**
     * Static fields initialize in source order, so this is set before the static block below runs;
     * an empty Build.MODEL leaves "" here and makes every check return false.
     */
    static String deviceModel = (TextUtils.isEmpty(Build.MODEL)) ? "" : Build.MODEL.toUpperCase();

    public static boolean isLevel1Blocked() {
        // Passing true makes every call also fire a remote verification request, but the answer
        // returned is still the cached one.
        return checkFlag(1, true);
    }

    public static boolean isLevel2Blocked() {
        return checkFlag(2, false);
    }

    public static boolean isLevel4Blocked() {
        return checkFlag(4, false);
    }

    public static boolean isLevel8Blocked() {
        return checkFlag(8, false);
    }

    public static boolean isLevel16Blocked() {
        return checkFlag(16, false);
    }

    /** The modules' checks, by level in the main page's order: editor, beauty, collage, cut-out. */
    public static boolean isEditorDisabled() {
        return isLevel1Blocked();
    }

    public static boolean isBeautyDisabled() {
        return isLevel2Blocked();
    }

    public static boolean isCollageDisabled() {
        return isLevel4Blocked();
    }

    public static boolean isBuckleDisabled() {
        return isLevel8Blocked();
    }

    /**
     * Returns whether the bit is set in the mask stored for the current model; an unknown model or
     * any exception yields false. When hasStr is true, the network request starts after the
     * lookup, on a new thread for each call.
     */
    private static boolean checkFlag(int flag, boolean hasStr) {
        boolean blocked = false;
        try {
            if (TextUtils.isEmpty(deviceModel)) {
                return false;
            }
            if (blacklist.containsKey(deviceModel)) {
                blocked = hasFlag((Integer) blacklist.get(deviceModel), flag);
            }
            if (hasStr) {
                verifyBlacklistRemotely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blocked;
    }

    static {
        prefs = AppContext.getContext().getSharedPreferences("prefs_blacklist", Context.MODE_PRIVATE);
        // The key carries the app version code, so after an app update the old key is missing. In
        // that case all preferences are cleared and the defaults are written again, which drops
        // values the server sent to earlier versions.
        if (!prefs.contains(appendDeviceId("black"))) {
            prefs.edit().clear().commit();
            saveDefaultBlacklist();
        } else {
            String json = prefs.getString(appendDeviceId("black"), null);
            if (!TextUtils.isEmpty(json)) {
                blacklist = parseBlacklist(json);
            }
        }
    }

    /**
     * Adds the built-in entries to the current map and stores the whole map under the versioned
     * key; apply writes asynchronously.
     */
    private static void saveDefaultBlacklist() {
        try {
            // add your default model name here if neccesary
            blacklist.put("DOOV_D3", 16);
            prefs.edit().putString(appendDeviceId("black"), serializeBlacklist(blacklist)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends "_" and the app version code, so "black" with version 123 becomes "black_123"; if
     * the version lookup throws, the bare key is returned.
     */
    private static String appendDeviceId(String origin) {
        try {
            origin += "_" + String.valueOf(DeviceInfo.getVersionCode(AppContext.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return origin;
    }

    private static void verifyBlacklistRemotely() {
        byte[] requestBytes = encodeVerifyRequest();
        BlacklistCallback callback = new BlacklistCallback();
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.command = RequestFactory.createCommand("Android", "VerifyBlackList");
        httpRequest.callback = callback;
        httpRequest.body = requestBytes;
        new Thread(new HttpTask(httpRequest)).start();
    }

    /**
     * Builds the request packet with the standard header (app version code and IMEI) and the
     * upper-cased model name, addressed to the same servant and function as the command set in
     * verifyBlacklistRemotely.
     */
    private static byte[] encodeVerifyRequest() {
        TtpicApplication app = (TtpicApplication) AppContext.getContext();
        stReqHeader header = RequestFactory.createHeader("Android", "VerifyBlackList", String.valueOf(app.getAppVersionCode()), app.getImei());
        stVerifyBlackListReq valueReq = new stVerifyBlackListReq();
        valueReq.strModelName = deviceModel;
        UniPacket packet = new UniPacket();
        packet.setServantName("Android");
        packet.setFuncName("VerifyBlackList");
        packet.setEncodeName("UTF-8");
        packet.put("stReqHeader", header);
        packet.put("stVerifyBlackListReq", valueReq);
        return packet.encode();
    }

    /**
     * Applies a value from the server. A value with none of the five known bits (such as 0 or 32)
     * removes the model; otherwise the value replaces any stored one, so 6 (2|4) makes the beauty
     * and collage checks true. In every case the full map is then written back.
     */
    static void updateBlacklist(String model, int value) {
        try {
            if (blacklist.containsKey(model)) {
                if (!hasAnyFlag(value)) {
                    blacklist.remove(model);
                } else {
                    blacklist.put(model, value);
                }
            } else {
                if (hasAnyFlag(value)) {
                    blacklist.put(model, value);
                }
            }
            prefs.edit().putString(appendDeviceId("black"), serializeBlacklist(blacklist)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasAnyFlag(int value) {
        return hasFlag(value, 1) || hasFlag(value, 2) || hasFlag(value, 4) || hasFlag(value, 8) || hasFlag(value, 16);
    }

    private static boolean hasFlag(int value, int checkValue) {
        return (value & checkValue) != 0;
    }

    /**
     * An empty string gives an empty map. A value that is not an int throws inside the loop, which
     * ends the loop, so only the entries read before it are kept.
     */
    private static HashMap parseBlacklist(String json) {
        HashMap blacklist = new HashMap();
        if (TextUtils.isEmpty(json))
            return blacklist;
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    blacklist.put(key, object.getInt(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blacklist;
    }

    private static String serializeBlacklist(HashMap blacklist) {
        // A null or empty map serializes as "{}"; an entry that fails is skipped without stopping
        // the rest.
        String json = "{}";
        try {
            if(blacklist != null && blacklist.size() != 0) {
                JSONObject object = new JSONObject();
                Set<Map.Entry<String, Integer>> entries = blacklist.entrySet();
                Iterator<Map.Entry<String, Integer>> iter = entries.iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Integer> entry = iter.next();
                    try {
                        object.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                json = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
