/*
 * Posted with a rendered bitmap, it puts that bitmap into the activity's image view and closes the
 * progress dialog. It then sets the buttons from the cosmetics manager's state.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shows a drawing's result; compare shows only when there is makeup to compare.
 */
class ProcessEndRunnable implements Runnable {
    final CosFunEffectActivity activity;
    final Bitmap bitmap;

    ProcessEndRunnable(CosFunEffectActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.mImageView.setSrcBitmap(bitmap);
        activity.dismissProgressDialog();
        // While the manager reports the original look, the buttons are disabled and compare
        // becomes INVISIBLE, which keeps its layout space, rather than GONE.
        boolean original = activity.cosmeticsManager.isOriginal();
        activity.setButtonsEnabled(!original);
        activity.compareButton.setVisibility(original ? View.INVISIBLE : View.VISIBLE);
    }
}
