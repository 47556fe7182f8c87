/*
 * Shows the face picker over the picture again and hides its own button; HideManualBarAnimListener
 * shows that button again only when several faces were found.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.view.View;

/**
 * Shows the found faces again to pick another one.
 */
class FaceAgainClickListener implements View.OnClickListener {
    final CosFunEffectActivity activity;

    FaceAgainClickListener(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag view is set only after a multi-face detection, so before that the tap does
        // nothing.
        if (activity.faceTagView != null) {
            activity.faceTagView.setVisibility(View.VISIBLE);
            activity.faceAgainButton.setVisibility(View.INVISIBLE);
        }
    }
}
