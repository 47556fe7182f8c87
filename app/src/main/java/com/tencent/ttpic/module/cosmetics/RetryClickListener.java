/*
 * Dialog button handler that, through the FaceDetectFailHandler's activity, deletes the source
 * image and then finishes editing, the same two steps ExitClickListener runs.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
    RetryClickListener(final FaceDetectFailHandler faceTagController)
    {
        this.controller = faceTagController;
    }

    @Override
    public void onClick(final DialogInterface arg0, final int arg1)
    {
        controller.activity.deleteSourceImage();
        controller.activity.finishEditing();
    }

    final FaceDetectFailHandler controller;
}
