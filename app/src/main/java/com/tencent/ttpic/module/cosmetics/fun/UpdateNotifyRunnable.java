package com.tencent.ttpic.module.cosmetics.fun;

import android.view.View;

import com.tencent.ttpic.logic.db.MaterialMetaData;

/**
 * The face is placed: the chosen material (or the first) goes on it, and it can be adjusted.
 */
class UpdateNotifyRunnable implements Runnable {
    final CosFunEffectActivity activity;

    UpdateNotifyRunnable(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adjustButton.setVisibility(View.VISIBLE);
        if (activity.multiFaces) {
            activity.faceAgainButton.setVisibility(View.VISIBLE);
        }
        MaterialMetaData material = (MaterialMetaData) activity.adapter.getItem(activity.adapter.getSelectedPosition(99));
        if (material == null || !MaterialItemClickListener.apply(activity, material)) {
            activity.dismissProgressDialog();
        }
    }
}
