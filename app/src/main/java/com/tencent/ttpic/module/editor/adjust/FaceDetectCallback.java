package com.tencent.ttpic.module.editor.adjust;

import android.graphics.drawable.BitmapDrawable;

import com.tencent.faceBeauty.FaceCosmetics;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.module.editor.state.FaceBeautyState;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the faces on the photo, on the photo view's queue: the face the editor was opened with,
 * or else the face engine's detection. Several faces bring up the face picker; otherwise the
 * beauty panel starts over on what was found (a face's tools wait for one).
 */
class FaceDetectCallback implements Runnable {
    final FaceBeautyEditor editor;
    final FaceBeautyState state;

    FaceDetectCallback(FaceBeautyEditor editor, FaceBeautyState state) {
        this.editor = editor;
        this.state = state;
    }

    @Override
    public void run() {
        List<FaceParam> faces = new ArrayList<FaceParam>();
        FaceParam given = this.editor.navigator != null ? this.editor.navigator.getInputParam() : null;
        if (given != null) {
            faces.add(given);
        } else {
            BitmapDrawable photo = this.editor.editorSession.getPhotoLayer();
            faces = FaceCosmetics.detectFaces(photo.getBitmap());
            photo.getBitmap().recycle();
        }
        this.state.setFaces(faces);
        if (faces.size() > 1) {
            this.editor.listener.dismissProgressDialog();
            this.editor.photoView.post(new FaceTagInflater(this, faces));
        } else {
            this.editor.photoView.post(new Runnable() {
                @Override
                public void run() {
                    editor.beautyPanel.resetAll();
                }
            });
        }
    }
}
