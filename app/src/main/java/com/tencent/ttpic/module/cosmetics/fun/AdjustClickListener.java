/*
 * Lets the user move the eye and lip points the makeup follows on the fun effect screen. A tap
 * switches the activity's views to manual mode and installs a CosmeticsFaceModule as the
 * activity's controller.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.view.View;

import com.tencent.ttpic.module.cosmetics.CosmeticsFaceModule;

/**
 * Opens the manual bar to move the eyes and lips the makeup goes on.
 */
class AdjustClickListener implements View.OnClickListener {
    final CosFunEffectActivity activity;

    AdjustClickListener(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A controller that is already set means a manual panel is open, so repeated taps do
        // nothing. Without face parameters there are no points to move.
        if (activity.cosmeticsController != null || activity.cosmeticsManager.getFaceParam() == null) {
            return;
        }
        activity.changeViewStatusByManual(1);
        activity.cosmeticsController = new CosmeticsFaceModule(activity, activity.bottomManualBar, activity.mImageView,
                activity.cosmeticsManager, 99);
    }
}
