/*
 * Resets both layers to the default render, filter 0 with no parameters. Previous results are
 * recycled before replacement, and the listener is notified. The controller's busy flag is cleared
 * at the end.
 */
package com.tencent.ttpic.module.lazysnap;

import com.tencent.view.ViewManager;

final class ResetRunnable implements Runnable {
    final LazySnapController owner;

    ResetRunnable(LazySnapController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ViewManager.getInstance().prepare();
        synchronized (this) {
            if (owner.foreResult != null) {
                owner.foreResult.recycle();
            }
            // Stays null if the controller has no source, while the alpha render needs maskBitmap
            // to be set.
            owner.foreResult = owner.renderForeground(0, 1.0f, null, null);
            if (owner.alphaResult != null) {
                owner.alphaResult.recycle();
            }
            owner.alphaResult = owner.renderAlpha(0, 1.0f, null, null);
            if (owner.listener != null) {
                owner.listener.onResultReady(owner.foreResult, owner.alphaResult);
            }
        }
        System.gc();
        owner.busy = false;
    }
}
