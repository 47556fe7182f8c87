/*
 * Runs when face detection finds no face. It clears the progress dialog, disables the buttons,
 * shows a toast, and switches to manual mode with a ManualLocateModule as the activity's
 * controller, so the face is placed by hand.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.module.cosmetics.ManualLocateModule;

/**
 * No face was found: the manual bar opens to place it by hand.
 */
class DetectFailedRunnable implements Runnable {
    final CosFunEffectActivity activity;

    DetectFailedRunnable(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgressDialog();
        activity.setButtonsEnabled(false);
        ExToast.makeText(activity, R.string.cosmetics_face_fail, Toast.LENGTH_SHORT).useLightTheme(true).show();
        activity.changeViewStatusByManual(1);
        // While this controller is set, AdjustClickListener ignores taps.
        activity.cosmeticsController = new ManualLocateModule(activity, activity.bottomManualBar, activity.mImageView,
                activity.cosmeticsManager, 99);
    }
}
