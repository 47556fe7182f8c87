/*
 * Runnable that disables the activity's controls, closes its detect and progress dialogs, then
 * shows a short light-themed toast about the face.
 */
package com.tencent.ttpic.module.cosmetics;

import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;

class FaceIllegalToastRunnable implements Runnable
{
    FaceIllegalToastRunnable(final CosmeticsActivity a, final int errorCode)
    {
        this.activity = a;
        this.errorCode = errorCode;
    }

    @Override
    public void run()
    {
        activity.setControlsEnabled(false);
        activity.dismissDetectDialog();
        activity.dismissProgressDialog();
        // Error code 2 picks the _large message; any other code, including 0 or a negative one,
        // gets the general message.
        switch (errorCode)
        {
        case 2:
            ExToast.makeText(activity, R.string.cosmetics_face_illegal_large, Toast.LENGTH_SHORT)
                    .useLightTheme(true).show();
            break;
        default:
            ExToast.makeText(activity, R.string.cosmetics_face_illegal, Toast.LENGTH_SHORT)
                    .useLightTheme(true).show();
            break;
        }
    }

    final CosmeticsActivity activity;
    final int errorCode;
}
