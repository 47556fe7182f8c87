/*
 * Whichever dialog button is pressed, deletes the editor's image file and then finishes the editor
 * through finishWithResult(false, true, null).
 */
package com.tencent.ttpic.module.editor;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {

    final PhotoEditor editor;

    ResetDialogListener(PhotoEditor photoEditor) {
        editor = photoEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.deleteImageFile();
        editor.finishWithResult(false, true, null);
    }
}
