package com.tencent.ttpic.logic.manager;

/**
 * Told what the data needs at start. action 0: load the materials for this app version
 * (stickerVer is the version they were loaded for, mvVer this app's); 1: the storage was lost,
 * load them again; 2: the data is ready.
 */
public interface DataSyncListener {
    void onSyncEvent(int action, int stickerVer, int mvVer);
}
