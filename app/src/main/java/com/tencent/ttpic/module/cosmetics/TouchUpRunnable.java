package com.tencent.ttpic.module.cosmetics;

/**
 * Takes the zoomed preview away a while after the finger left, unless a new touch began.
 */
class TouchUpRunnable implements Runnable {
    final CosmeticController owner;

    TouchUpRunnable(CosmeticController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isTouchActive) {
            owner.detachPreviewView();
        }
    }
}
