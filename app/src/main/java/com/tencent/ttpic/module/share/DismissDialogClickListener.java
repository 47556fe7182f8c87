/*
 * Click handler for the feedback background: it starts the home screen through the holder's
 * activity, then dismisses the rating dialog when one exists.
 */
package com.tencent.ttpic.module.share;

import android.view.View;

import com.tencent.ttpic.util.IntentUtil;

class DismissDialogClickListener implements View.OnClickListener {
    final FeedbackAnimationListener holder;

    DismissDialogClickListener(FeedbackAnimationListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        IntentUtil.startHome(holder.activity);

        if (holder.activity.ratingDialog != null) {
            holder.activity.ratingDialog.dismiss();
        }
    }
}
