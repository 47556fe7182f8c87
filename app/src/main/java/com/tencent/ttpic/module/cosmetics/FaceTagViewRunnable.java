/*
 * Runnable that closes the detect dialog and, on its first run, inflates the face tag stub. It
 * sizes the tag view from the image view, photo, scale and action bar height, then hands it the
 * detected faces so one can be chosen.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;
import android.view.ViewStub;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.FaceTagView;

import java.util.List;

class FaceTagViewRunnable implements Runnable
{
    FaceTagViewRunnable(final CosmeticsActivity a, final List faces)
    {
        this.activity = a;
        this.faces = faces;
    }

    @Override
    public void run()
    {
        activity.dismissDetectDialog();
        final ViewStub vs = (ViewStub) activity.findViewById(R.id.face_tag_view_stub);
        // After inflate the stub leaves the hierarchy, so a later run finds null here and skips
        // the block.
        if (vs != null)
        {
            vs.inflate();
            final FaceTagView faceTagView = (FaceTagView) activity.findViewById(R.id.face_tag_view);
            faceTagView.setFaceSelectListener(activity, "识别到多人，请选择一人进行美妆");
            faceTagView.setViewParams(activity.imageView.getWidth(), activity.imageView.getHeight(),
                    (int) activity.imageView.getPhotoWidth(), (int) activity.imageView.getPhotoHeight(),
                    activity.imageView.getTransformScale(), activity.actionBar.getHeight());
            faceTagView.setVisibility(View.VISIBLE);
            faceTagView.setOriFaceParams(faces);
        }
    }

    final CosmeticsActivity activity;
    final List faces;
}
