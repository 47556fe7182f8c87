/*
 * Receives the decoded picture for the fun effect screen. A null picture ends the activity; any
 * other picture is brought to ARGB_8888 if needed, shown in the image view, and handed to the
 * cosmetics manager. The exif info is stored on the activity as imageSize.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnBitmapLoadedListener;

/**
 * Shows the loaded picture and hands it to the processor, which looks for the face.
 */
class ImageLoadCallback implements OnBitmapLoadedListener {
    final CosFunEffectActivity activity;

    ImageLoadCallback(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(Bitmap bitmap, ExifInfo exifInfo, int width, int height) {
        if (bitmap == null) {
            activity.finish();
            return;
        }
        // The processor works on ARGB_8888 pictures.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap argb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // The source is recycled only when copy made a different object, so a bitmap that copy
            // returned unchanged is not recycled.
            if (argb != bitmap) {
                BitmapUtils.recycle(bitmap);
            }
            bitmap = argb;
        }
        activity.imageSize = exifInfo;
        // The view reference is stored here; listeners such as CompareTouchListener check it for
        // null before use.
        activity.mImageView = (ScaleableImageView) activity.findViewById(R.id.sketch_image_view);
        // Bounds use the converted bitmap's size: for example, a 1080x1440 picture gives the rect
        // from 0,0 to 1080,1440.
        activity.mImageView.setPhotoBounds(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        activity.mImageView.setSrcBitmap(bitmap);
        activity.cosmeticsManager.setImage(bitmap);
    }
}
