package com.tencent.ttpic.module.editor;

/**
 * Closes the progress dialog that the undo item opened, once the step back is shown.
 */
class UndoCallback implements BooleanCallback {

    final PhotoEditor editor;

    UndoCallback(PhotoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(boolean value) {
        editor.dismissProgressDialog();
    }
}
