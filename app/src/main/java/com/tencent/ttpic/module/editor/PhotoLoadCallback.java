package com.tencent.ttpic.module.editor;

import android.graphics.Bitmap;

import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnBitmapLoadedListener;

/**
 * Takes the loaded photo into the editing session. The photo is turned upright as its EXIF says,
 * and the EXIF is kept for the saved file. BarAnimationListener then gets whether there is a
 * photo to edit.
 */
class PhotoLoadCallback implements OnBitmapLoadedListener {

    final PhotoEditor editor;

    PhotoLoadCallback(PhotoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onLoaded(Bitmap bitmap, ExifInfo exifInfo, int width, int height) {
        if (exifInfo != null) {
            editor.materialInfo = exifInfo;
            bitmap = BitmapUtils.rotate(bitmap, BitmapUtils.exifOrientationToDegrees(exifInfo.orientation));
        }
        if (bitmap != null && editor.editorController.hasPhoto()) {
            // A reload on resume: the session keeps the photo and its steps.
            bitmap.recycle();
            bitmap = null;
        }
        editor.editorController.setPhoto(bitmap, new BarAnimationListener(this));
    }
}
