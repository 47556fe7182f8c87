package com.tencent.ttpic.module.editor;

/**
 * Closes the progress dialog that the redo item opened, once the step forward is shown.
 */
class RedoCallback implements BooleanCallback {

    final PhotoEditor editor;

    RedoCallback(PhotoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(boolean value) {
        editor.dismissProgressDialog();
    }
}
