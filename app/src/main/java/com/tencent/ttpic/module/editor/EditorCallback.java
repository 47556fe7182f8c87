package com.tencent.ttpic.module.editor;

/**
 * What the editing session tells the screen that owns it.
 */
public interface EditorCallback {

    /**
     * Called whenever a step is added, undone or redone, with what the history now allows.
     */
    void onStackChanged(boolean canUndo, boolean canRedo);
}
