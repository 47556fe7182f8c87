package com.tencent.ttpic.module.cosmetics;

/**
 * Shows on the panel's action bar whether a step can be undone or redone.
 */
class CosmeticsUiUpdateTask implements Runnable {
    final CosmeticsPostTask owner;
    final boolean undoAvailable;
    final boolean redoAvailable;

    CosmeticsUiUpdateTask(CosmeticsPostTask owner, boolean undoAvailable, boolean redoAvailable) {
        this.owner = owner;
        this.undoAvailable = undoAvailable;
        this.redoAvailable = redoAvailable;
    }

    @Override
    public void run() {
        owner.owner.actionBar.setUndoButtonEnabled(undoAvailable);
        owner.owner.actionBar.setRedoButtonEnabled(redoAvailable);
    }
}
