package com.tencent.ttpic.module.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Puts the compare collage's preview into the thumbnail of the compare toast and shows the toast;
 * run on the UI thread.
 */
class CollageInitRunnable implements Runnable {
    final ShareActivity activity;
    final Bitmap result;

    CollageInitRunnable(ShareActivity activity, Bitmap result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.compareThumb.setImageBitmap(result);
        activity.compareToastContainer.setVisibility(View.VISIBLE);
    }
}
