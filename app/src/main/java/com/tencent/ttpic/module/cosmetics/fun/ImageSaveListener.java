package com.tencent.ttpic.module.cosmetics.fun;

import android.net.Uri;

import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnSaveListener;

/**
 * Once the look is saved the compare screen opens on it; a failed save is told and forgotten.
 */
class ImageSaveListener implements OnSaveListener {
    final CosFunEffectActivity activity;

    ImageSaveListener(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished(String path, Uri sourceUri, Uri resultUri, int resultCode) {
        activity.dismissProgressDialog();
        if (resultCode == BitmapUtils.SAVE_OK) {
            activity.sourcePath = sourceUri != null ? sourceUri.getPath() : path;
            // With the file and the source known, saving again goes straight to the compare screen.
            activity.saveResult();
        } else {
            activity.tempImagePath = null;
            ExToast toast = AppUtils.createSaveToast(activity, resultCode);
            if (toast != null) {
                toast.useLightTheme(true).show();
            }
        }
    }
}
