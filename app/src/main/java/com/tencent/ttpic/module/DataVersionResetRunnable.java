/*
 * Clears the saved data version preference, then starts a material database sync from one version
 * to another, handing the sync a callback built around this runnable.
 */
package com.tencent.ttpic.module;

import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.util.PrefsUtil;

class DataVersionResetRunnable implements Runnable {
    final MainActionListener owner;
    final int from;
    final int to;

    DataVersionResetRunnable(MainActionListener owner, int from, int to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        // op_data_ver is zeroed before the sync starts; apply writes it asynchronously.
        PrefsUtil.getPrefs().edit()
                .putInt("op_data_ver", 0).apply();
        // The callback gets this runnable, so its package-visible owner, from and to fields are
        // reachable from it.
        MaterialDbSync.syncDatabase(new DataResetCallback(this), from, to);
    }

}
