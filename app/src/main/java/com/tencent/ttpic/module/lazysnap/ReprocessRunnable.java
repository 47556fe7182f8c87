/*
 * Re-renders both layers with the controller's current params, then clears busy.
 */
package com.tencent.ttpic.module.lazysnap;

final class ReprocessRunnable implements Runnable {
    final LazySnapController owner;

    ReprocessRunnable(LazySnapController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.applyParams(owner.currentParams);
        owner.busy = false;
    }
}
