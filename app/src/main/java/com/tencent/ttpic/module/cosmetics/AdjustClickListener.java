package com.tencent.ttpic.module.cosmetics;

import android.view.View;

/**
 * Opens the adjust panel of the current tab: the brush for hair, the face module (eyes and lips)
 * for the others.
 */
class AdjustClickListener implements View.OnClickListener {
    final CosmeticsActivity activity;

    AdjustClickListener(CosmeticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.hasFace || activity.adjuster != null) {
            return;
        }
        activity.hideAdjustTips();
        activity.changeViewStatusByManual(1);
        if (activity.currentTab == 12) {
            activity.adjuster = new BrushController(activity, activity.bottomManualBar, activity.imageView,
                    activity.processor, activity.currentTab);
        } else {
            activity.adjuster = new CosmeticsFaceModule(activity, activity.bottomManualBar, activity.imageView,
                    activity.processor, activity.currentTab);
        }
    }
}
