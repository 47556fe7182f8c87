/*
 * Runs the material database sync off the main thread, between the sticker and MV versions that
 * MainActionListener passes in as from and to.
 */
package com.tencent.ttpic.module;

import com.tencent.ttpic.logic.db.MaterialDbSync;

class DataLoadRunnable implements Runnable {
    final MainActionListener owner;
    final int from;
    final int to;

    DataLoadRunnable(MainActionListener owner, int from, int to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        // The callback wraps this runnable, so it can reach owner and its activity once the sync
        // reports back.
        MaterialDbSync.syncDatabase(new DataLoadCallback(this), from, to);
    }

}
