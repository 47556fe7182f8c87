package com.tencent.ttpic.logic.manager;

import android.content.Context;

import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.http.HttpRequest;
import com.tencent.ttpic.util.http.HttpTask;
import com.tencent.ttpic.util.http.RequestFactory;

/**
 * Asks the server for the newest app version: GET Android/CheckUpdate?versionCode=N answers JSON
 * {"versionCode", "versionName", "url", "desc"}. A newer version is offered in a dialog whose
 * button downloads it with UpdateService.
 */
public class UpdateManager {

    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /** With showResult, also says when this is the newest version or the check failed. */
    public void checkUpdate(Context context, boolean showResult) {
        int versionCode = DeviceInfo.getVersionCode(context);
        HttpRequest request = new HttpRequest();
        request.command = RequestFactory.createCommand("Android", "CheckUpdate") + "?versionCode=" + versionCode;
        request.callback = new UpdateCheckCallback(context, versionCode, showResult);
        new Thread(new HttpTask(request)).start();
    }
}
