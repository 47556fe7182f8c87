package com.tencent.ttpic.module.editor.adjust;

/**
 * A manual tool changed the picture: the tool bar's undo and redo follow the tool's steps.
 */
class RefreshRunnable implements Runnable {
    final FaceBeautyEditor editor;

    RefreshRunnable(FaceBeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        if (this.editor.paintAction != null) {
            this.editor.actionPanel.updateActionButtons(this.editor.paintAction.canUndo(), this.editor.paintAction.canRedo());
        }
    }
}
