/*
 * Swaps the image view between the processor's source picture and its latest result as the button
 * goes down and comes back up.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.MotionEvent;
import android.view.View;

/**
 * While the compare button is held the picture shows without makeup.
 */
class CompareTouchListener implements View.OnTouchListener {
    final CosmeticsActivity activity;

    CompareTouchListener(CosmeticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With no result yet there is nothing to compare, so the touch is left unhandled.
        if (activity.imageView == null || activity.processor.getResultBitmap() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                activity.imageView.setSrcBitmap(activity.processor.getSourceImage());
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also puts the result back, so the picture never stays bare.
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                activity.imageView.setSrcBitmap(activity.processor.getResultBitmap());
                break;
        }
        // Claiming the down event makes the later up or cancel arrive here.
        return true;
    }
}
