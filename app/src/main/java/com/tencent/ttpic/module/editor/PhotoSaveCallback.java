/*
 * Save listener for the editor's ordinary save. On completion it clears the saving flag and dialog
 * and shows a result toast chosen from failReason. It then stores the output Uri and path, and
 * shares the file or closes the editor.
 */
package com.tencent.ttpic.module.editor;

import android.net.Uri;

import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.OnSaveListener;

class PhotoSaveCallback implements OnSaveListener {

    final boolean reloadOnSave;
    final PhotoEditor editor;

    PhotoSaveCallback(PhotoEditor editor, boolean reload) {
        this.editor = editor;
        this.reloadOnSave = reload;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished(String path, Uri input, Uri output, int failReason) {
        // A null path ends the save with no toast and no recorded path.
        if (path == null) {
            editor.saving = false;
            editor.dismissProgressDialog();
        } else {
            editor.dismissProgressDialog();
            ExToast toast = AppUtils.createSaveToast(editor, failReason);
            if (toast != null) {
                // The light toast theme applies only when the editor's iconMode passes
                // isPituThemeStyle.
                if (AppUtils.isPituThemeStyle(editor.iconMode)) {
                    toast.useLightTheme(true);
                }
                toast.show();
            }
            // The output Uri is recorded even when it is null.
            editor.setOutputUri(output);
            editor.saving = false;
            editor.savedImagePath = path;
            // With no output Uri the editor stays open. Otherwise it shares the saved file or
            // closes, as reloadOnSave (the share flag that saveImage passes) says.
            if (output != null) {
                if (reloadOnSave) {
                    editor.shareImage(path);
                } else {
                    editor.closeEditor();
                }
            }
        }
    }
}
