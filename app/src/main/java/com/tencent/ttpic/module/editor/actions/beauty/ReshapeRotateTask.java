/*
 * Delayed task that hides the direction arrow shown by ReshapeAction.setMode.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

class ReshapeRotateTask implements Runnable {

    final ReshapeAction owner;

    ReshapeRotateTask(ReshapeAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.detachPreview();
    }
}
