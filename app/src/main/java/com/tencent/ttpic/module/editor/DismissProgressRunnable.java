package com.tencent.ttpic.module.editor;

/**
 * Closes the editor's progress dialog on the UI thread, if it is showing.
 */
class DismissProgressRunnable implements Runnable {

    final PhotoEditor editor;

    DismissProgressRunnable(PhotoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        synchronized (editor) {
            if (editor.progressDialog != null && editor.progressDialog.isShowing()) {
                editor.progressDialog.dismiss();
            }
        }
    }
}
