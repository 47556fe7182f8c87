/*
 * Finishes one compare save: it dismisses the fragment's progress dialog, shows the toast for the
 * result key, tells the host only when a path came back, and then frees the bitmap it was given.
 */
package com.tencent.ttpic.module.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnSaveListener;

class CompareSaveCallback implements OnSaveListener {
    final CompareFragment fragment;
    final Bitmap bitmap;

    @Override
    public void onStart() {
        /** Nothing To Do */
    }

    CompareSaveCallback(CompareFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void onFinished(String path, Uri uri, Uri src, int key) {
        fragment.dismissProgress();
        ExToast toast = AppUtils.createSaveToast(fragment.getActivity(), key);
        if (toast != null) {
            toast.show();
        }
        CompareListener listener = fragment.listener;
        if (!TextUtils.isEmpty(path) && listener != null) {
            listener.onSaveCompareBmp();
        }

        // The bitmap is recycled on every outcome, so it must not be used after this callback.
        BitmapUtils.recycle(bitmap);
        System.gc();
    }
}
