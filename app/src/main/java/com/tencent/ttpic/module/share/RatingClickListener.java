package com.tencent.ttpic.module.share;

import android.view.View;

import com.tencent.ttpic.util.IntentUtil;

/**
 * Opens the app's page in the app store to rate it, then closes the rating dialog.
 */
class RatingClickListener implements View.OnClickListener {
    final RatingAnimationListener holder;

    RatingClickListener(RatingAnimationListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        IntentUtil.openRate(holder.activity);

        if (holder.activity.ratingDialog != null) {
            holder.activity.ratingDialog.dismiss();
        }
    }
}
