/*
 * Hides the progress UI, and after a new image arrives lays out the foreground exactly once by
 * clearing isReady. It then refreshes the preview.
 */
package com.tencent.ttpic.module.lazysnap;

final class RefreshRunnable implements Runnable {
    final LazyEffectFragment owner;

    RefreshRunnable(LazyEffectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hideProgress();
        if (owner.isReady) {
            owner.isReady = false;
            owner.layoutForeground();
        }
        owner.refreshPreview();
    }
}
