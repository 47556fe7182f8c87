package com.tencent.ttpic.module.editor;

import android.text.TextUtils;

import com.tencent.ttpic.common.view.SpinnerProgressDialog;

/**
 * Shows the editor's progress dialog on the UI thread, with title as its message when there is
 * one. style is the height of the tool bar asking, kept clear under the spinner. Nothing is shown
 * once the editor is finishing.
 */
class ShowProgressRunnable implements Runnable {

    final PhotoEditor editor;
    final String title;
    final int style;

    ShowProgressRunnable(PhotoEditor editor, String title, int style) {
        this.editor = editor;
        this.title = title;
        this.style = style;
    }

    @Override
    public void run() {
        if (editor.isFinishing()) {
            return;
        }
        synchronized (editor) {
            if (editor.progressDialog == null) {
                editor.progressDialog = new SpinnerProgressDialog(editor);
                editor.progressDialog.useLightTheme(true);
                editor.progressDialog.setCancelable(false);
            }
            editor.progressDialog.setPadding(0, 0, 0, Math.max(0, style));
            editor.progressDialog.showTips(!TextUtils.isEmpty(title));
            editor.progressDialog.setMessage(title);
            if (!editor.progressDialog.isShowing()) {
                editor.progressDialog.show();
            }
        }
    }
}
