package com.tencent.ttpic.module.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.OnSaveListener;

import java.io.File;

/**
 * Ends a crop's save. A saved crop goes back to the caller (RESULT_OK) as "uri", with the photo
 * ("org_photo_path"), its upright full rectangle ("org_photo_rect") and the part cut out of it as
 * fractions ("crop_rect"); a failed save is told and the screen stays for another try.
 */
class SaveCallback implements OnSaveListener {
	final PhotoCropActivity activity;
	private final Rect photoRect;
	private final RectF cropRect;

	SaveCallback(PhotoCropActivity activity, Rect photoRect) {
		this.activity = activity;
		this.photoRect = photoRect;
		this.cropRect = activity.regionView.getCropRect();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinished(String path, Uri sourceUri, Uri resultUri, int resultCode) {
		activity.hideProgressDialog();
		activity.isCropping = false;
		if (resultCode == BitmapUtils.SAVE_OK) {
			Intent data = new Intent();
			data.putExtra("uri", Uri.fromFile(new File(path)));
			data.putExtra("org_photo_path", activity.srcPath);
			data.putExtra("org_photo_rect", photoRect);
			data.putExtra("crop_rect", cropRect);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			ExToast toast = AppUtils.createSaveToast(activity, resultCode);
			if (toast != null) {
				toast.show();
			}
		}
	}
}
