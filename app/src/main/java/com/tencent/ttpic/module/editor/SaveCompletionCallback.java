/*
 * Whatever the boolean result, restores the editor's compare mode from its controller state,
 * passing Integer.MIN_VALUE, and dismisses the progress dialog.
 */
package com.tencent.ttpic.module.editor;

class SaveCompletionCallback implements BooleanCallback {

    final PhotoEditor editor;

    SaveCompletionCallback(PhotoEditor photoEditor) {
        editor = photoEditor;
    }

    @Override
    public void onResult(boolean result) {
        editor.setCompareMode(editor.editorController.getEditorState(), Integer.MIN_VALUE);
        editor.dismissProgressDialog();
    }
}
