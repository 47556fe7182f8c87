/*
 * Cancel handler for a dialog: when the dialog is cancelled, it shows the face-detect-fail toast
 * through the FaceDetectFailHandler's activity.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.DialogInterface;

class FaceDetectCancelListener implements DialogInterface.OnCancelListener
{
    FaceDetectCancelListener(final FaceDetectFailHandler faceTagController)
    {
        this.controller = faceTagController;
    }

    @Override
    public void onCancel(final DialogInterface dialog)
    {
        controller.activity.showFaceDetectFailToast();
    }

    final FaceDetectFailHandler controller;
}
