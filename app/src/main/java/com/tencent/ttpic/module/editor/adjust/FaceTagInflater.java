/*
 * Inflates the face-tag stub, sizes the tag view from the photo view and the image, and hands it
 * the detected faces so one can be picked. The editor is registered as its select listener along
 * with a prompt string.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.view.ViewStub;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.FaceTagView;

import java.util.List;

class FaceTagInflater implements Runnable {
    final FaceDetectCallback callback;
    final List faces;

    FaceTagInflater(FaceDetectCallback callback, List faces) {
        this.callback = callback;
        this.faces = faces;
    }

    @Override
    public void run() {
        ViewStub stub = (ViewStub) this.callback.editor.rootLayout.findViewById(R.id.face_tag_view_stub);
        // ViewStub removes itself from the layout when inflated, so a later run finds null and
        // does nothing.
        if (stub != null) {
            stub.inflate();
            FaceTagView faceTagView = (FaceTagView) this.callback.editor.rootLayout.findViewById(R.id.face_tag_view);
            faceTagView.setFaceSelectListener(this.callback.editor, "识别到多人，请选择一人进行美容");
            // The last two arguments are the inverse of the photo scale, for example 0.5 at scale
            // 2, and the action bar's height.
            faceTagView.setViewParams(this.callback.editor.photoView.getWidth(), this.callback.editor.photoView.getHeight(), this.callback.editor.photoView.getPhoto().getImageWidth(), this.callback.editor.photoView.getPhoto().getImageHeight(), 1.0f / this.callback.editor.photoView.getPhotoScale(), this.callback.editor.actionBar.getHeight());
            faceTagView.setVisibility(View.VISIBLE);
            faceTagView.setOriFaceParams(this.faces);
        }
    }
}
