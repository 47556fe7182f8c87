package com.tencent.ttpic.module.lazysnap;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnSaveListener;

/**
 * Ends the save of the cut-out's picture: a saved file keeps the selection in the cache under its
 * own path and goes on to sharing; a failed save is told.
 */
class ProcessCallback implements OnSaveListener {

    final LazySelectFieldActivity activity;
    final Bitmap bitmap;

    ProcessCallback(LazySelectFieldActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished(String path, Uri sourceUri, Uri resultUri, int resultCode) {
        activity.dismissProgressDialog();
        if (resultCode == BitmapUtils.SAVE_OK) {
            activity.pendingPath = path;
            activity.applyPendingPath();
            activity.shareImage(path);
        } else {
            ExToast toast = AppUtils.createSaveToast(activity, resultCode);
            if (toast != null) {
                toast.show();
            }
        }
        BitmapUtils.recycle(bitmap);
    }
}
