/*
 * Save listener that clears the editor's saving flag and progress dialog when a save finishes. On
 * success it records the path and passes it, with the held FaceParam, to onFaceResult.
 */
package com.tencent.ttpic.module.editor;

import android.net.Uri;

import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.util.OnSaveListener;

class FaceParamSaveCallback implements OnSaveListener {

    final FaceParam faceParam;
    final PhotoEditor editor;

    FaceParamSaveCallback(PhotoEditor editor, FaceParam param) {
        this.editor = editor;
        this.faceParam = param;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished(String path, Uri input, Uri output, int failReason) {
        // A null path counts as failure; failReason and both Uris are not consulted.
        if (path == null) {
            editor.saving = false;
            editor.dismissProgressDialog();
        } else {
            editor.dismissProgressDialog();
            editor.saving = false;
            editor.savedImagePath = path;
            editor.onFaceResult(path, faceParam);
        }
    }
}
