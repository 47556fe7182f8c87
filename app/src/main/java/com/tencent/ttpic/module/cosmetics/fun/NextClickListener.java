package com.tencent.ttpic.module.cosmetics.fun;

import android.view.View;

/**
 * Saves the look and goes on to the compare screen.
 */
class NextClickListener implements View.OnClickListener {
    final CosFunEffectActivity activity;

    NextClickListener(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveResult();
    }
}
