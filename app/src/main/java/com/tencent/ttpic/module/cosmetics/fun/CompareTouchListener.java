/*
 * Compares the look with the bare photo by swapping the image view's bitmap. The source bitmap is
 * shown on press, and the result comes back on release or cancel.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.view.MotionEvent;
import android.view.View;

/**
 * While the compare button is held the picture shows without makeup.
 */
class CompareTouchListener implements View.OnTouchListener {
    final CosFunEffectActivity activity;

    CompareTouchListener(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false here leaves the whole gesture unhandled, so the button gets no further
        // events of this touch until a result exists.
        if (activity.mImageView == null || activity.cosmeticsManager.getResultBitmap() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                activity.mImageView.setSrcBitmap(activity.cosmeticsManager.getSourceBitmap());
                break;
            case MotionEvent.ACTION_UP:
            // Cancel restores the result as well, so a gesture taken over by a parent never leaves
            // the picture without makeup.
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                activity.mImageView.setSrcBitmap(activity.cosmeticsManager.getResultBitmap());
                break;
        }
        // Consuming every event once a result exists keeps the matching UP or CANCEL coming to
        // this listener.
        return true;
    }
}
