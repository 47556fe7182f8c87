package com.tencent.ttpic.module.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame laid over a PortraitImageview: the clip rectangle (the activity's clip size,
 * centred in the image view) stays clear and framed, the rest is dimmed. It cuts that rectangle
 * out of the picture as shown, at the activity's target size.
 * <p>
 * The bitmap shown is already upright (LoadCallback turns it), so the photo's orientation, its
 * own size and the sample size it was loaded at are not needed to place the region.
 */
class RegionView extends View {
	private final PhotoCropActivity activity;
	private final PortraitImageview imageView;
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint();

	RegionView(PhotoCropActivity activity, PortraitImageview imageView, int orientation,
			int contentWidth, int contentHeight, int sampleSize) {
		super(activity);
		this.activity = activity;
		this.imageView = imageView;
		dimPaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
	}

	/**
	 * The clip rectangle in the image view's coordinates.
	 */
	private Rect getClipRect() {
		int left = (imageView.getWidth() - activity.clipWidth) / 2;
		int top = (imageView.getHeight() - activity.clipHeight) / 2;
		return new Rect(left, top, left + activity.clipWidth, top + activity.clipHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect clip = getClipRect();
		clip.offset(imageView.getLeft(), imageView.getTop());
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, clip.top, dimPaint);
		canvas.drawRect(0, clip.bottom, w, h, dimPaint);
		canvas.drawRect(0, clip.top, clip.left, clip.bottom, dimPaint);
		canvas.drawRect(clip.right, clip.top, w, clip.bottom, dimPaint);
		canvas.drawRect(clip, framePaint);
	}

	/**
	 * What the clip rectangle shows (picture, drag, zoom and the white bars), scaled to the target
	 * size.
	 */
	Bitmap getBitmap() {
		Rect clip = getClipRect();
		Bitmap bitmap = Bitmap.createBitmap(activity.targetWidth, activity.targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.scale((float) activity.targetWidth / clip.width(), (float) activity.targetHeight / clip.height());
		canvas.translate(-clip.left, -clip.top);
		imageView.draw(canvas);
		return bitmap;
	}

	/**
	 * The part of the photo inside the clip rectangle, as fractions (0 to 1) of its width and
	 * height.
	 */
	RectF getCropRect() {
		Rect clip = getClipRect();
		RectF rect = new RectF(clip.left - imageView.posX, clip.top - imageView.posY,
				clip.right - imageView.posX, clip.bottom - imageView.posY);
		Matrix inverse = new Matrix();
		imageView.getImageViewMatrix().invert(inverse);
		inverse.mapRect(rect);
		Bitmap bitmap = imageView.getImageBitmap();
		rect.set(rect.left / bitmap.getWidth(), rect.top / bitmap.getHeight(),
				rect.right / bitmap.getWidth(), rect.bottom / bitmap.getHeight());
		rect.intersect(0, 0, 1, 1);
		return rect;
	}
}
