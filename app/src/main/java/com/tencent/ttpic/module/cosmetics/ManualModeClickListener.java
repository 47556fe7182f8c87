package com.tencent.ttpic.module.cosmetics;

import android.content.DialogInterface;

class ManualModeClickListener implements DialogInterface.OnClickListener
{
    ManualModeClickListener(final FaceDetectFailHandler faceTagController)
    {
        this.controller = faceTagController;
    }

    @Override
    public void onClick(final DialogInterface arg0, final int arg1)
    {
        // Collapses the image, switches the view status, then replaces the activity's adjuster
        // with a new ManualLocateModule for the current tab.
        controller.activity.collapseImage();
        controller.activity.changeViewStatusByManual(1);
        controller.activity.adjuster = new ManualLocateModule(controller.activity, controller.activity.bottomManualBar,
                controller.activity.imageView, controller.activity.processor, controller.activity.currentTab);
    }

    final FaceDetectFailHandler controller;
}
