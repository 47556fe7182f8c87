package com.tencent.ttpic.logic.manager;

import android.content.Context;

import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.PrefsUtil;

import java.io.File;
import java.io.IOException;

/**
 * Decides at start whether the material data must be loaded: after an install or upgrade (the
 * data was loaded for an older app version), or again when the storage that held the downloaded
 * materials is gone (its marker file is missing). Also starts the update check.
 */
public class DataSyncManager {

    private static final String PREF_DATA_VERSION = "pref_key_data_version";
    private static final String PREF_DATA_MARKER = "pref_key_data_marker";

    private static DataSyncManager instance;

    private int dataVersion;
    private int appVersion;
    private boolean storageLost;

    public static synchronized DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /** Reads the version the data was loaded for and whether its storage is still there. */
    public void init() {
        appVersion = DeviceInfo.getVersionCode(AppContext.getContext());
        dataVersion = PrefsUtil.getPrefs().getInt(PREF_DATA_VERSION, 0);
        String marker = PrefsUtil.getPrefs().getString(PREF_DATA_MARKER, null);
        storageLost = marker != null && !new File(marker).exists();
    }

    /**
     * Tells the listener what to do (see DataSyncListener) and records the data as loaded for
     * this version on the current storage.
     */
    public void sync(DataSyncListener listener) {
        int action = dataVersion < appVersion ? 0 : (storageLost ? 1 : 2);
        int loadedVersion = dataVersion;
        dataVersion = appVersion;
        storageLost = false;
        PrefsUtil.getPrefs().edit().putInt(PREF_DATA_VERSION, appVersion)
                .putString(PREF_DATA_MARKER, markStorage()).apply();
        listener.onSyncEvent(action, loadedVersion, appVersion);
    }

    /** The path of a marker file made in the materials' storage, or null without storage. */
    private static String markStorage() {
        File dir = DeviceInfo.getOutputDir(AppContext.getContext(), "olm");
        if (dir == null) {
            return null;
        }
        File marker = new File(dir, ".data");
        try {
            marker.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return marker.getPath();
    }

    public void checkUpdate(Context context, boolean showResult) {
        UpdateManager.getInstance().checkUpdate(context, showResult);
    }
}
