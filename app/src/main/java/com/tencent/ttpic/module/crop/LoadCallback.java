package com.tencent.ttpic.module.crop;

import android.graphics.Bitmap;

import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnBitmapLoadedListener;

/**
 * Hands the loaded photo to the crop screen, turned upright by its EXIF orientation. A photo that
 * could not be read goes on as null, which showBitmap reports and cancels.
 */
class LoadCallback implements OnBitmapLoadedListener {
	final PhotoCropActivity activity;

	LoadCallback(PhotoCropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(Bitmap bitmap, ExifInfo exifInfo, int width, int height) {
		activity.hideProgressDialog();
		activity.imageWidth = width;
		activity.imageHeight = height;
		// The EXIF written with the crop; a photo without EXIF gets an empty one.
		activity.cropOptions = exifInfo != null ? exifInfo : new ExifInfo();
		int degrees = BitmapUtils.exifOrientationToDegrees(activity.cropOptions.orientation);
		int sampleSize = 1;
		if (bitmap != null) {
			bitmap = BitmapUtils.rotate(bitmap, degrees);
			sampleSize = Math.max(1, Math.max(width, height) / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		}
		activity.showBitmap(bitmap, degrees, width, height, sampleSize);
	}
}
