package com.tencent.ttpic;

import android.app.Application;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.manager.Releasable;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.report.DataReport;

/**
 * The application: sets AppContext, reads the version, channel and device id once, and starts the
 * data report.
 */
public class TtpicApplication extends Application {

    /** reqGlEsVersion of OpenGL ES 2.0, which the photo renderers need. */
    private static final int GLES_20 = 0x20000;

    private int appVersionCode;
    private String appVersionName;
    private String appChannelId;
    private String imei;
    private boolean storageAvailable = true;
    private Releasable callback;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        appVersionCode = DeviceInfo.getVersionCode(this);
        appVersionName = DeviceInfo.getVersionName(this);
        appChannelId = getString(R.string.channel_id);
        imei = DeviceInfo.getDeviceId2(this);
        AppUtils.initPicSizePreference(this);
        DataReport.getInstance().init();
        ImageCacheManager.getInstance().init();
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    /**
     * The telephony device id, or "" where the platform withholds it.
     */
    public String getImei() {
        return imei;
    }

    public boolean isStorageAvailable() {
        return storageAvailable;
    }

    public void setStorageAvailable(boolean storageAvailable) {
        this.storageAvailable = storageAvailable;
    }

    /**
     * Released when the system runs low on memory.
     */
    public void setCallback(Releasable callback) {
        this.callback = callback;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (callback != null) {
            callback.release();
        }
    }

    /**
     * The app draws every photo with OpenGL ES 2.0. On a device that reports an older version the
     * reason is appended to errMsg and false is returned; the main screen then only shows it.
     */
    public boolean isValid(StringBuffer errMsg) {
        if (DeviceInfo.getGlEsVersion(this) < GLES_20) {
            errMsg.append(getString(R.string.gles_unsupported));
            return false;
        }
        return true;
    }
}
