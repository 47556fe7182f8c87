/*
 * Handles a freshly loaded image and makes it the new source. A null bitmap is ignored.
 * Non-ARGB_8888 input is copied to ARGB_8888, and images below both minimum dimensions are scaled
 * up, with each replaced bitmap recycled. A failed copy or scale stops the process. The result
 * goes to the controller's replaceSource, then the selection is applied. When requested, the
 * source file and its MediaStore row are deleted.
 */
package com.tencent.ttpic.module.lazysnap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.util.AppConstants;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnBitmapLoadedListener;

import java.io.File;

class SavedBitmapCallback implements OnBitmapLoadedListener {
    final LazyEffectFragment owner;
    final boolean deleteSource;
    final String path;

    SavedBitmapCallback(LazyEffectFragment owner, boolean deleteSource, String path) {
        this.owner = owner;
        this.deleteSource = deleteSource;
        this.path = path;
    }

    @Override
    public void onLoaded(Bitmap bitmap, ExifInfo exif, int originalWidth, int originalHeight) {
        if (bitmap != null) {
            Bitmap argbBitmap = bitmap;
            // The original is recycled only when the copy is a different object, so a failed copy
            // never leaves the original recycled by mistake.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                argbBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (bitmap != argbBitmap) {
                    BitmapUtils.recycle(bitmap);
                }
                if (argbBitmap == null) {
                    return;
                }
            }
            // Set before any scaling so that RefreshRunnable lays out the foreground once for this
            // image.
            owner.isReady = true;
            Bitmap scaled = argbBitmap;
            if (argbBitmap.getWidth() < AppConstants.MIN_WIDTH && argbBitmap.getHeight() < AppConstants.MIN_HEIGHT) {
                // Small images are scaled up so that their width reaches the minimum width.
                Matrix matrix = new Matrix();
                // Both axes use the width factor, so the aspect ratio is kept. If MIN_WIDTH is
                // twice the image width, both axes scale by 2, and the height may still end below
                // or above MIN_HEIGHT.
                matrix.setScale((float) AppConstants.MIN_WIDTH / argbBitmap.getWidth(), (float) AppConstants.MIN_WIDTH / argbBitmap.getWidth());
                scaled = BitmapUtils.createBitmap(argbBitmap, 0, 0, argbBitmap.getWidth(), argbBitmap.getHeight(), matrix);
                if (argbBitmap != scaled) {
                    BitmapUtils.recycle(argbBitmap);
                }
                if (scaled == null) {
                    return;
                }
            }
            // replaceSource copies scaled and recycles it, so it must not be used after this call.
            owner.matting.replaceSource(scaled);
            owner.applySelection();
            if (deleteSource) {
                new File(path).delete();
                // Removes the MediaStore row whose _data column equals path, so the gallery no
                // longer lists the deleted file.
                AppContext.getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[] { path });
            }
        }
    }
}
