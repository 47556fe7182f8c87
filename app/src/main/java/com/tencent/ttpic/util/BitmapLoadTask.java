/*
 * Decodes a bitmap from a file path or Uri off the UI thread at the configured size, optionally
 * reading its EXIF data. Back on the UI thread, it places the bitmap in an ImageView and reports
 * to the config's callback. decodeInBackground fills exifHelper, imageWidth and imageHeight, and
 * showResult reads them after AsyncTask hands over the result.
 */
package com.tencent.ttpic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.common.view.ExToast;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<Object, Object, Bitmap> {
	private static final String TAG = BitmapLoadTask.class.getSimpleName();
	
	/**
	 * Held weakly so a pending task does not keep a discarded view; a cleared reference just skips
	 * setting the image.
	 */
	private final WeakReference<ImageView> imageViewRef;
	private final Context context;
	private final BitmapLoadConfig config;
	private ExifInfo exifHelper;
	private int imageWidth;
	private int imageHeight;

	public BitmapLoadTask(Context context, ImageView imageView, BitmapLoadConfig config) {
		this.context = context;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
		this.config = config;
	}

	protected Bitmap doInBackground(Object... params) {
		return decodeInBackground(params);
	}

	protected Bitmap decodeInBackground(Object... params) {
		Bitmap bitmap = null;
		
		int[] widthAndHeight = new int[2];
		// Only 0 (file path) and 2 (Uri) are handled; any other type returns null.
		switch (config.sourceType) {
		case 0: // file path source
			String filePath = (String) params[0];
			if (config.targetSize == null) {
				// Writes into the shared config object, so the default size stays set for any
				// later use of the same config.
				config.targetSize = AppUtils.getPicSize(context);
			}
			bitmap = BitmapUtils.decodeFile(filePath, config.targetSize.width, config.targetSize.height, widthAndHeight);
			
			// The size is kept only when both entries are nonzero; otherwise the fields stay 0.
			if(widthAndHeight[0] != 0 && widthAndHeight[1] != 0) {
				imageWidth = widthAndHeight[0];
				imageHeight = widthAndHeight[1];
			}
			
			if (config.readExif) {
				try {
					ExifInterface exifInterface = new ExifInterface(filePath);
					exifHelper = new ExifInfo();
					exifHelper.readFrom(exifInterface);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2: // Uri source
			final Uri uri = (Uri) params[0];
			if (config.targetSize == null) {
				config.targetSize = AppUtils.getPicSize(context);
			}
			bitmap = BitmapUtils.decodeUri(context, uri, config.targetSize.width, config.targetSize.height, widthAndHeight);
			if (config.readExif) {
				// EXIF is read from the Uri's path component treated as a file path. Failures are
				// logged, and exifHelper may then stay null.
				String filepath = uri.getPath();
				try {
					ExifInterface exifInterface = new ExifInterface(filepath);
					exifHelper = new ExifInfo();
					exifHelper.readFrom(exifInterface);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(widthAndHeight[0] != 0 && widthAndHeight[1] != 0) {
				imageWidth = widthAndHeight[0];
				imageHeight = widthAndHeight[1];
			}
			
			break;
		default:
			break;
		}

		return bitmap;
	}
	
	protected void onPostExecute(Bitmap bitmap) {
		showResult(bitmap);
	}
	

	protected void showResult(Bitmap bitmap) {
		ImageView imageView = imageViewRef.get();
		
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}

		if (bitmap == null && config.showErrorToast) {
			ExToast.makeText(context, R.string.error_photo_exception, 0).show();
		}
		
		// The callback runs even when decoding failed, and then receives a null bitmap.
		if (config.callback != null) {
			config.callback.onLoaded(bitmap, config.readExif ? exifHelper : null, imageWidth, imageHeight);
		}
	}
}
