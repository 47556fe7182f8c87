/*
 * Handles a detection that found several faces. It clears the progress dialog, marks the activity
 * as having several faces, and shows the face tag view over the picture with the found faces. The
 * activity is registered as the tag view's select listener.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.FaceTagView;

import java.util.List;

/**
 * Several faces were found: they are framed over the picture for the user to pick one.
 */
class MultiFaceDetectRunnable implements Runnable {
    final CosFunEffectActivity activity;
    final List faces;

    MultiFaceDetectRunnable(CosFunEffectActivity activity, List faces) {
        this.activity = activity;
        this.faces = faces;
    }

    @Override
    public void run() {
        activity.dismissProgressDialog();
        // This flag lets HideManualBarAnimListener bring back the face-again button after a manual
        // adjustment.
        activity.multiFaces = true;
        // The first pick sets the face; later picks change it.
        activity.firstFaceSelect = false;
        // The view is looked up once and then reused by later detections and by
        // FaceAgainClickListener.
        if (activity.faceTagView == null) {
            activity.faceTagView = (FaceTagView) activity.findViewById(R.id.face_tag_view);
        }
        activity.faceTagView.setFaceSelectListener(activity, activity.getString(R.string.cosfun_select_face));
        // Sizes and scale are read from the image view at this moment; the photo width and height
        // are truncated to int.
        activity.faceTagView.setViewParams(activity.mImageView.getWidth(), activity.mImageView.getHeight(),
                (int) activity.mImageView.getPhotoWidth(), (int) activity.mImageView.getPhotoHeight(),
                activity.mImageView.getTransformScale(), activity.actionBar.getHeight());
        activity.faceTagView.setVisibility(View.VISIBLE);
        activity.faceTagView.setOriFaceParams(faces);
    }
}
