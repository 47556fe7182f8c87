package com.tencent.ttpic.module.cosmetics.fun;

import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;

/**
 * The face found can't be made up: error 2 means too large, any other too small or unclear.
 */
class DetectIllegalRunnable implements Runnable {
    final CosFunEffectActivity activity;
    final int error;

    DetectIllegalRunnable(CosFunEffectActivity activity, int error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        activity.dismissProgressDialog();
        activity.setButtonsEnabled(false);
        ExToast.makeText(activity, error == 2 ? R.string.cosmetics_face_illegal_large : R.string.cosmetics_face_illegal,
                Toast.LENGTH_SHORT).useLightTheme(true).show();
    }
}
