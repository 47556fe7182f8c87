/*
 * Receives the loaded photo for the cosmetics screen and converts it to ARGB_8888 when needed. It
 * records the original size, inflates the image view on first use, and passes the bitmap to the
 * view and the processor. The face parameters go along too when they were given. If the bitmap is
 * null, or the conversion fails, the activity is finished.
 */
package com.tencent.ttpic.module.cosmetics;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.ViewStub;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnBitmapLoadedListener;
import com.tencent.ttpic.util.report.DataReport;

class ImageLoadCallback implements OnBitmapLoadedListener {
    final CosmeticsActivity activity;
    final FaceParam faceParam;

    ImageLoadCallback(CosmeticsActivity cosmeticsActivity, FaceParam param) {
        this.activity = cosmeticsActivity;
        this.faceParam = param;
    }

    @Override
    public void onLoaded(Bitmap bitmap, ExifInfo filterConfig, int originalW, int originalH) {
        if (bitmap == null) {
            this.activity.finish();
            return;
        }
        // The copy is ARGB_8888 and not mutable. If the copy returns null, the source is recycled
        // and the activity finishes.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap argb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (argb == null) {
                BitmapUtils.recycle(bitmap);
                this.activity.finish();
                return;
            }
            // The source is recycled only when the copy is a different object, so the bitmap still
            // in use is never recycled.
            if (bitmap != argb) {
                BitmapUtils.recycle(bitmap);
            }
            bitmap = argb;
        }
        // The size is reported only when both dimensions are non-zero, as text such as
        // "4000x3000".
        if (!(originalW == 0 || originalH == 0)) {
            DataReport.getInstance().setInitialSize(originalW + "x" + originalH);
        }
        this.activity.filterConfig = filterConfig;
        RectF bitmapBounds = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        // The stub is inflated on the first load only; later loads reuse the stored imageView.
        if (this.activity.imageView == null) {
            ((ViewStub) this.activity.findViewById(R.id.stub)).inflate();
            this.activity.imageView = (ScaleableImageView) this.activity.findViewById(
                    R.id.sketch_image_view);
        }
        this.activity.imageView.setPhotoBounds(bitmapBounds);
        this.activity.imageView.setOriginalSize(bitmap.getWidth(), bitmap.getHeight());
        this.activity.imageView.setSrcBitmap(bitmap);
        // faceParam gets the size of the converted bitmap before the processor receives it.
        if (this.faceParam != null) {
            this.faceParam.setImageSize(bitmap.getWidth(), bitmap.getHeight());
            this.activity.processor.setImage(bitmap, this.faceParam);
        } else {
            this.activity.processor.setImage(bitmap);
        }
    }
}
