/*
 * Turns the loaded picture into a working selection. It forces ARGB_8888, builds a
 * LazySelectionEngine from the bitmap and registers the fragment with the engine and the
 * controller. It then prepares the preview, shows the guide on first use and starts a cache
 * restore. A null bitmap only hides the progress.
 */
package com.tencent.ttpic.module.lazysnap;

import android.graphics.Bitmap;

import com.microrapid.opencv.LazyPaintSelect;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnBitmapLoadedListener;

class ImageLoadCallback implements OnBitmapLoadedListener {

    final LazySnapFragment fragment;

    ImageLoadCallback(LazySnapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(Bitmap bitmap, ExifInfo exifInfo, int width, int height) {
        // The spinner from loadImage is hidden first, so it also goes away when loading returns no
        // bitmap.
        fragment.hideProgress();
        if (bitmap != null) {
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap nbmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                // The source is recycled unless copy returned the same object; if the copy failed,
                // the method stops with no engine built.
                if (bitmap != nbmp) {
                    BitmapUtils.recycle(bitmap);
                }
                if (nbmp == null) {
                    return;
                }
                bitmap = nbmp;
            }
            LazyPaintSelect.FormatAlphaBitmap(bitmap);
            fragment.selectionController = new LazySelectionEngine(bitmap);
            // The bitmap is recycled as soon as the engine has been built from it.
            bitmap.recycle();
            fragment.selectionController.addListener(fragment);
            fragment.selectHelper.setEngine(fragment.selectionController);
            fragment.selectHelper.setListener(fragment);
            fragment.selectHelper.init();
            fragment.selectHelper.refresh();
            fragment.selectHelper.setChanged(false);
            fragment.initPreviewBitmap();
            fragment.showUserGuide(true);
            // This must follow engine creation, because restoreFromCache acts only when
            // selectionController is a LazySelectionEngine.
            fragment.restoreFromCache();
            if (exifInfo != null) {
                if (fragment.getActivity() instanceof LazySelectFieldActivity) {
                    ((LazySelectFieldActivity) fragment.getActivity()).setCallback(exifInfo);
                }
            }
        }
    }
}
