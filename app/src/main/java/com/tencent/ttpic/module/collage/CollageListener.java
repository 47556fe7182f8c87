/*
 * Callbacks that InitTask, ChangeTask and RefreshTask each fire, one method apiece, at the end of
 * their run method.
 */
package com.tencent.ttpic.module.collage;

public interface CollageListener {
    void onCollageInitFinish();

    void onCollageChangeFinish();

    void onCollageRefreshFinish();
}
