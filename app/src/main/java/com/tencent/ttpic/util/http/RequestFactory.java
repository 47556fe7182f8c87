package com.tencent.ttpic.util.http;

import CommonClientInterface.stReqComm;
import CommonClientInterface.stReqHeader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.logic.manager.StatusHolder;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.PrefsUtil;

/**
 * Addresses and headers of the requests to the app's server. The server address is one setting:
 * the "server_url" preference, which defaults to the server_url string (this machine).
 */
public class RequestFactory {

    public static final String PREF_SERVER_URL = "server_url";

    /** App id and platform (1, Android) sent in every header. */
    private static final int APP_ID = 1006;
    private static final int PLATFORM = 1;

    public static String getServerUrl() {
        Context context = AppContext.getContext();
        String url = PrefsUtil.getPrefs().getString(PREF_SERVER_URL, null);
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.server_url);
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The server address followed by path, e.g. "http://127.0.0.1:8080/Android/VerifyBlackList".
     */
    public static String buildUrl(String path) {
        return getServerUrl() + "/" + (path == null ? "" : path);
    }

    public static String createCommand(String servantName, String funcName) {
        return servantName + "/" + funcName;
    }

    /**
     * The header of a UniPacket request: the command, and the app version and device id given,
     * with this device's model, OS version and the signed-in account.
     */
    public static stReqHeader createHeader(String servantName, String funcName, String appVersion, String deviceId) {
        stReqComm comm = new stReqComm();
        comm.iAppId = APP_ID;
        comm.iPlat = PLATFORM;
        comm.sAppVersion = appVersion;
        comm.sDeviceName = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
        comm.sOSVersion = Build.VERSION.RELEASE;
        comm.sDeviceID = deviceId;
        StatusHolder status = AccountManager.getInstance().getStatusHolder();
        comm.sUid = status == null || status.name == null ? "" : status.name;

        stReqHeader header = new stReqHeader();
        header.sServantName = servantName;
        header.sFuncName = funcName;
        header.reqComm = comm;
        return header;
    }
}
