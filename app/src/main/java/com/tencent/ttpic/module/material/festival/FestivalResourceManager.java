/*
 * Holds festival loading state for the whole process: a lazily created singleton that owns a
 * background HandlerThread, the FestivalData parsed from config, and helpers that decode bitmaps
 * and size views. Callers must call startLoaderThread before loadFestival, because the load is
 * posted only while a thread exists. The config is parsed once per instance and reused after that.
 * Banner, dangle and path images are decoded by tasks on the shared thread-pool executor. release
 * quits the thread and drops the instance, so the next getInstance starts fresh.
 */
package com.tencent.ttpic.module.material.festival;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.ttpic.common.ThreadPools;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.material.festival.model.FestivalData;
import com.tencent.ttpic.module.material.festival.model.FestivalImage;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.FileUtils;

import java.io.File;

public class FestivalResourceManager {

	private static final String TAG = FestivalResourceManager.class.getSimpleName();
	private HandlerThread loaderThread;
	/**
	 * Bound to loaderThread's looper, so posted loads run one after another off the UI thread.
	 */
	private Handler loaderHandler;
	private FestivalData festivalData;
	/**
	 * Cleared by release.
	 */
	private static FestivalResourceManager instance;

	private FestivalResourceManager() {

	}

	public static FestivalResourceManager getInstance() {
		if (instance == null) {
			synchronized (FestivalResourceManager.class) {
				instance = new FestivalResourceManager();
			}
		}
		return instance;
	}

	public void startLoaderThread() {
		// A thread that has been quit is replaced with a new one and a new handler.
		if (loaderThread == null || !loaderThread.isAlive()) {
			loaderThread = new HandlerThread("festivalT");
			loaderThread.start();
			loaderHandler = new Handler(loaderThread.getLooper());
		}
	}

	public void release() {
		if (loaderThread != null && loaderThread.isAlive()) {

			// Quitting stops the looper, so loads still queued here do not run.
			loaderThread.quit();
			loaderThread = null;
		}
		System.gc();
		// Afterwards, data cached here can no longer be reached through getInstance, and a new
		// loader thread must be started before loading again.
		instance = null;
	}

	public void loadFestival(float scale, OnFestivalLoadListener festivalLoadListener) {
		// Does nothing if startLoaderThread has not run, and in that case the listener is never
		// called.
		if (loaderThread != null)
			loaderHandler.post(new FestivalLoadRunnable(this, scale, festivalLoadListener));
	}

	/**
	 * The config is parsed only once, so scale matters only on the first call. Later calls with
	 * another scale reuse the cached data.
	 */
	final void ensureFestivalLoaded(float scale) {
		if (festivalData == null) {
			festivalData = FestivalConfig.loadConfig(FestivalConfig.ASSET_DIR, "festival", scale);
		}
	}

	public void setBannerImage(FestivalImage dividerImage, ImageView bannerView) {
		// The view is sized to the image first, then decoded asynchronously at that same size.
		setViewSize(bannerView, dividerImage.width, dividerImage.height);
		decodeFestivalImage(dividerImage, bannerView, dividerImage.width, dividerImage.height);
	}

	public void setDangleImage(FestivalImage image, ImageView dangleView, int layerWidth, int layerHeight) {
		// Positions the view by the image's margins, but decodes at the layer size.
		setViewMargins(dangleView, image.marginLeft, image.marginTop, image.marginRight, image.marginBottom);
		decodeFestivalImage(image, dangleView, layerWidth, layerHeight);
	}

	public void setViewSize(ImageView imageView, final int width, final int height) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		params.height = height;
		imageView.setLayoutParams(params);
	}

	/**
	 * Set margin parameters while support both FrameLayout, LinearLayout & RelativeLayout
	 */
	public static void setViewMargins(ImageView targetView, final int left, final int top, final int right,
			final int bottom) {
		// The parent's type decides which LayoutParams class the cast uses. Views under any other
		// parent are left unchanged. For FrameLayout, gravity is also forced to top-left so the
		// margins count from that corner.
		if (targetView.getParent() instanceof FrameLayout) {
			FrameLayout.LayoutParams targetParam = (FrameLayout.LayoutParams) targetView.getLayoutParams();
			targetParam.gravity = Gravity.LEFT | Gravity.TOP;
			targetParam.leftMargin = left;
			targetParam.rightMargin = right;
			targetParam.topMargin = top;
			targetParam.bottomMargin = bottom;
			targetView.setLayoutParams(targetParam);
		} else if (targetView.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams targetParam = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
			targetParam.leftMargin = left;
			targetParam.rightMargin = right;
			targetParam.topMargin = top;
			targetParam.bottomMargin = bottom;
			targetView.setLayoutParams(targetParam);
		} else if (targetView.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams targetParam = (LinearLayout.LayoutParams) targetView.getLayoutParams();
			targetParam.leftMargin = left;
			targetParam.rightMargin = right;
			targetParam.topMargin = top;
			targetParam.bottomMargin = bottom;
			targetView.setLayoutParams(targetParam);
		}
	}

	private void decodeFestivalImage(FestivalImage dividerImage, ImageView bannerView, int dividerImage1, int dividerImage2) {
		// The last two ints are the decode width and height.
		DecodeFestivalImageTask task = new DecodeFestivalImageTask(this, dividerImage, bannerView, dividerImage1, dividerImage2);
		task.executeOnExecutor(ThreadPools.getExecutor(), new Object[0]);
	}

	public void loadImageAsync(String path, ImageView imageView, int width, int height) {
		LoadImageTask task = new LoadImageTask(this, path, imageView, width, height);
		task.executeOnExecutor(ThreadPools.getExecutor(), new Object[0]);
	}

	/**
	 * Decodes a bitmap from an absolute file path or an assets:// path.
	 */
	public Bitmap loadBitmap(String path, int width, int height) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			if (path.startsWith("/")) {
				bitmap = BitmapUtils.decodeFile(path, width, height, (int[]) null);
			} else if (path.startsWith("assets://")) {
				String assetPath = FileUtils.resolveAssetPath(AppContext.getContext(), AppUtils.stripAssetsPrefix(path));
				bitmap = BitmapUtils.decodeAsset(AppContext.getContext(), assetPath, width, height, null);
			}
		}
		return bitmap;
	}

	public Bitmap loadBitmapFromDir(String name, String targetDir, int width, int height) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(targetDir) && !TextUtils.isEmpty(name)) {
			String path = buildFilePath(name, targetDir);
			bitmap = loadBitmap(path, width, height);
		}
		return bitmap;
	}

	public String buildFilePath(String name, String targetDir) {
		return targetDir + File.separator + name;
	}

	public FestivalData getFestivalData() {
		return festivalData;
	}

	public MaterialMetaData loadMaterialMetaData(Context context, String materialId) {
		// Returns the first matching row, or null when the cursor is invalid or empty. The cursor
		// is closed on both paths.
		Cursor cursor = MaterialDbHelper.queryMaterial(context, materialId);
		MaterialMetaData data = new MaterialMetaData();
		if (MaterialDbHelper.isValid(cursor) && cursor.getCount() > 0) {
			cursor.moveToFirst();
			data.loadFromCursor(cursor);
			MaterialDbHelper.closeCursor(cursor);
		} else {
			MaterialDbHelper.closeCursor(cursor);
			data = null;
		}
		return data;
	}
}
