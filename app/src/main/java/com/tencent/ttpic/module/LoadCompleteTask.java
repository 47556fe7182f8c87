package com.tencent.ttpic.module;

import java.util.HashSet;
import java.util.Set;

/**
 * Queued on ImageCacheManager's thread while the material data loads on a thread of its own
 * (DataLoadRunnable): waits there until the load has ended (DataLoadCallback), then, on the main
 * thread, hides the progress and goes on as with data that is ready (action 2).
 */
class LoadCompleteTask implements Runnable {

    /** Listeners whose load has ended and whose task has not gone on yet. */
    private static final Set<MainActionListener> ended = new HashSet<MainActionListener>();

    final MainActionListener owner;

    LoadCompleteTask(MainActionListener owner) {
        this.owner = owner;
    }

    static void loadEnded(MainActionListener owner) {
        synchronized (ended) {
            ended.add(owner);
            ended.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (ended) {
            while (!ended.remove(owner)) {
                try {
                    ended.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                owner.activity.hideProgress();
                owner.onSyncEvent(2, 0, 0);
            }
        });
    }
}
