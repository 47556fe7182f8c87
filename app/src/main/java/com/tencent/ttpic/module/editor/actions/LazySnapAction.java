/*
 * Runs a lazy-snap selection over the photo. onStart adds a full-panel select field view, and
 * initSelection downsizes the bitmap and builds the selection engine plus a controller that ties
 * the engine, the field view and this listener together. Touches go to a path view and a zoom
 * preview, which the controller adds and removes through the FbViewListener callbacks. Pen or
 * eraser mode, undo, redo and finish are passed on to the controller. applyResult copies the
 * engine's mask and placement into one ResultMask and shows it, and release tears everything down
 * on the UI thread.
 */
package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.microrapid.opencv.LazyPaintSelect;
import com.tencent.ttpic.common.view.PreviewView;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.fb.FbSelectFieldView2;
import com.tencent.ttpic.module.editor.fb.FbSelectionController;
import com.tencent.ttpic.module.editor.fb.FbSelectionEngine;
import com.tencent.ttpic.module.editor.fb.FbSelectionListener;
import com.tencent.ttpic.module.editor.fb.FbViewListener;
import com.tencent.ttpic.module.lazysnap.LazySelectionEngine;
import com.tencent.ttpic.module.lazysnap.lazyPathView;
import com.tencent.ttpic.util.action.ResultMask;

public class LazySnapAction extends EditorAction implements FbViewListener,
		FbSelectionListener {
	/**
	 * Package-private so that the cleanup runnable can release it and set it to null.
	 */
	FbSelectionEngine segmenter;
	FbSelectionController selectController;
	protected PreviewView previewView;
	protected lazyPathView pathView;
	LazySnapListener listener;
	FbSelectFieldView2 selectFieldView;
	protected FrameLayout.LayoutParams previewParams;
	private static final String TAG = LazySnapAction.class.getSimpleName();
	/**
	 * One result object is reused: onStart shows it empty, and applyResult fills it and shows it
	 * again.
	 */
	private ResultMask resultData = new ResultMask();

	/**
	 * Takes ownership of bitmap, which is recycled on every path, so callers must not use it
	 * afterwards. Expects onStart to have created selectFieldView, because the radius read at the
	 * end uses the controller that is built only in that branch.
	 */
	public void initSelection(Bitmap bitmap, int imgWidth, int imgHeight,
			PhotoView view) {
		// The scale is the smallest of 640/height, 480/width and 1, so it never enlarges; for
		// example, 1280x960 gives min(0.667, 0.375) = 0.375, which is 480x360.
		float scaleSize = Math.min(Math.min(640.0F / imgHeight, 1.0F),
				Math.min(480.0F / imgWidth, 1.0F));
		RectF scaledPhotoBounds = new RectF();
		RectF photoBounds = view.getPhotoBounds();
		Matrix matrix = new Matrix();
		int nScaledW = (int) (imgWidth * scaleSize);
		int nScaledH = (int) (imgHeight * scaleSize);
		RectF scaledPhotoRect = new RectF(
				0.0f,
				0.0f,
				nScaledW,
				nScaledH);
		// CENTER fitting keeps the photo's on-screen aspect ratio, and the mapped bounds give the
		// size the bitmap is scaled to.
		if (matrix.setRectToRect(photoBounds, scaledPhotoRect,
				Matrix.ScaleToFit.CENTER)) {
			matrix.mapRect(scaledPhotoBounds, photoBounds);
		}
		// The bitmap is scaled only when the fitted size is narrower than on screen;
		// createScaledBitmap may return the same object, which must not be recycled before use.
		if (scaledPhotoBounds.width() < photoBounds.width()) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, ((int) scaledPhotoBounds
					.width()), (int) scaledPhotoBounds.height(), false);
			if (bitmap != scaledBitmap) {
				bitmap.recycle();
			}
			bitmap = scaledBitmap;
		}
		LazyPaintSelect.FormatAlphaBitmap(bitmap);
		segmenter = new LazySelectionEngine(bitmap);
		segmenter.addListener(this);
		bitmap.recycle();
		// The preview and path views are made once and reused on later calls.
		if (previewView == null) {
			previewParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			previewView = new PreviewView(view.getContext());
			previewView.setZoomFactor(1.01f);
			previewView.setReverseY(true);
		}
		if (pathView == null) {
			pathView = new lazyPathView(view.getContext());
			pathView.setColor(-1862270977);
			pathView.setStrokeWidth(50.0f);
			pathView.invalidate();
		}
		if (selectFieldView != null) {
			selectController = new FbSelectionController(
					selectFieldView.getContext(), selectFieldView);
			selectController.setEngine(this.segmenter);
			selectController.setListener(this);
			selectController.init();
			selectController.refresh();
			selectController.attach();
			view.postDelayed(new HidePhotoViewRunnable(this, view), 100);
			initPreviewBitmap();
		}
		previewView.setRadius(selectController
				.getRadius(FbSelectionController.MODE_ERASER));

	}

	@Override
	public void onStart() {
		running = false;
		selectFieldView = viewFactory.createSelectFieldView();
		selectFieldView.onResume();
		// Shows the still-empty result without a warning; applyResult shows it again once it is
		// filled.
		showResult(resultData, false, false);
		applied = true;
	}

	@Override
	public void onStop() {
	}

	@Override
	public void updateUndoRedoState(boolean canRedo, boolean canUndo) {
		if (listener != null)
			listener.onStateChanged(canRedo, canUndo);
	}

	public void applyResult() {
		Bitmap maskBMp = null;
		if (segmenter != null)
			maskBMp = segmenter.getBitmap();
		resultData.setBitmap( maskBMp);
		if (segmenter != null) {
			resultData.setResultInfo(segmenter.getOffsetX(),
					segmenter.getOffsetY(), segmenter.getBounds());
			resultData.setPictureSize(segmenter.getWidth(), segmenter.getHeight());
		}else{
			resultData.setResultInfo(0, 0, new Rect());
		}
		showResult(resultData, true, true);
	}

	/**
	 * Steps the selection back through the controller's undo; resumeSelection calls redo.
	 */
	public void pauseSelection() {
		selectController.undo();
	}

	public void resumeSelection() {
		selectController.redo();
	}

	public void finishSelection() {
		selectController.finish();
	}

	public void switchToPaintMode() {
		selectController.setMode(FbSelectionController.MODE_PEN);
	}

	public void switchToEraseMode() {
		selectController.setMode(FbSelectionController.MODE_ERASER);
	}

	public void setResultListener(LazySnapListener lazySnapListener) {
		listener = lazySnapListener;
	}

	public void setSelectFieldVisible(boolean flag) {
		FbSelectFieldView2 fieldView = selectFieldView;
		int i;
		// INVISIBLE keeps the field's layout size; showing the field again also refreshes the
		// controller.
		if (flag) {
			i = View.VISIBLE;
		} else {
			i = View.INVISIBLE;
		}
		fieldView.setVisibility(i);
		if (flag) {
			selectController.refresh();
		}
	}

	public void postDelayedTask(Runnable task, long time) {
		selectFieldView.postDelayed(task, time);
	}

	public void release() {
		if (previewView != null) {
			previewView.destroy(null);
		}
		// The cleanup is posted, so it runs later on the UI thread, after the preview has been
		// destroyed here.
		getPhotoView().post(new LazySnapCleanupRunnable(this));
	}

	@Override
	public void dispatchTouch(MotionEvent motionEvent) {
		pathView.handleTouch(motionEvent);
		// Multi-touch events still reach the path view, but they do not move the field's touch
		// point or the preview.
		if (motionEvent.getPointerCount() == 1) {
			selectFieldView.setTouchPoint(motionEvent.getX(),
					motionEvent.getY());
			previewView.updateTouchPoint(motionEvent.getX(), motionEvent.getY());
		}
	}

	@Override
	public void onSelectModeChanged(boolean b) {
	}

	@Override
	public void setPathViewVisible(boolean isAdd) {
		// Detaching first is required, because adding a view that already has a parent throws
		// IllegalStateException.
		if (pathView.getParent() != null) {
			((ViewGroup) pathView.getParent()).removeView(pathView);
		}
		if (isAdd) {
			((ViewGroup) selectFieldView.getParent()).addView(pathView,
					previewParams);
		}
	}

	@Override
	public void onProgressVisibilityChanged(boolean hide) {
		// Posted to the field view so that the listener is called on the UI thread.
		selectFieldView.post(new LazySnapVisibilityRunnable(this, hide));
	}

	@Override
	public void setPreviewVisible(boolean isAdd) {
		// The field's cached bitmap follows the preview: it is null while the preview is detached
		// and the preview's bitmap while it is shown.
		if (previewView.getParent() != null) {
			((ViewGroup) previewView.getParent()).removeView(previewView);
			selectFieldView.setCachedBitmap(null);
		}
		if (isAdd) {
			((ViewGroup) selectFieldView.getParent()).addView(previewView,
					previewParams);
			selectFieldView.setCachedBitmap(previewView.getBitmap());
		}
	}

	@Override
	public void initPreviewBitmap() {
		previewView.destroy(null);
		int size = (int) previewView.getContext().getResources()
				.getDimension(R.dimen.zoom_image_preview_size);
		// A square ARGB_8888 buffer sized by zoom_image_preview_size and shared by the preview
		// view and the field's cache.
		Bitmap cacheBmp = Bitmap.createBitmap(size, size,
				Bitmap.Config.ARGB_8888);
		previewView.setBitmapParam(false, selectFieldView.getWidth(),
				selectFieldView.getHeight());
		previewView.setImageBitmap(cacheBmp);
		selectFieldView.setCachedBitmap(cacheBmp);
	}

	/**
	 * Never in drag mode: a finger on the field always draws.
	 */
	@Override
	public boolean isDragSelected() {
		return false;
	}

	@Override
	public void onEditorStateChanged(boolean reset, boolean updateZoom) {

	}
}
