/*
 * Re-applies and updates the cached template on the worker thread without reloading or sorting
 * items, then reports onCollageRefreshFinish. With no template cached for the data, only the
 * listener call has an effect.
 */
package com.tencent.ttpic.module.collage;

class RefreshTask implements Runnable {
    final CollageManager manager;
    final CollageData data;
    final CollageListener listener;

    RefreshTask(CollageManager manager, CollageData data, CollageListener listener) {
        this.manager = manager;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.applyModel(data);
        manager.updateModelState(data);

        if (listener != null) {
            listener.onCollageRefreshFinish();
        }
    }
}
