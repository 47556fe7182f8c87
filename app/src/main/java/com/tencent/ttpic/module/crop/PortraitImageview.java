/*
 * A view that draws one bitmap through a displayMatrix built from baseMatrix (fit and center in
 * the view) followed by userMatrix (zoom and pan), plus a canvas offset posX/posY that
 * single-finger drags move. Pinches go to a ScaleGestureDetector with ScaleListener, and other
 * gestures go to a GestureDetector with GestureListener. For a non-square bitmap, white bars pad
 * the shorter side to a square, and on finger up posX/posY are snapped against those bars and the
 * clip band. setClipRect must be called before setImageBitmap or layout, because fitting and
 * minScale read clipRect; a bitmap set before layout is deferred to onLayout through a LayoutTask.
 */
package com.tencent.ttpic.module.crop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class PortraitImageview extends View {
	/**
	 * baseMatrix holds the fit, userMatrix holds user zoom and pan, and tempMatrix is scratch
	 * space returned by getImageViewMatrix and getMMatrix, so each call overwrites the result of
	 * the previous one.
	 */
	private Matrix baseMatrix = new Matrix();
	private Matrix userMatrix = new Matrix();
	private Matrix tempMatrix = new Matrix();
	private Matrix displayMatrix = new Matrix();
	/**
	 * Scratch array for getMatrixValue; indexes 0, 2 and 5 are Matrix's scale-X, translate-X and
	 * translate-Y entries.
	 */
	private float[] matrixValues = new float[9];
	private Rect clipRect;
	private Bitmap bitmap;
	OnImageTouchedListener touchListener;
	private RectF leftMask;
	private RectF rightMask;
	private Paint bitmapPaint;
	private Paint maskPaint;
	/**
	 * -1 until the first onLayout; getMaxScale divides by these.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;
	/**
	 * Holds a LayoutTask when a bitmap is set before the view has a width; onLayout runs it once.
	 */
	private Runnable pendingAction = null;
	private Runnable invalidateAction = null;
	private float maxScale;
	/**
	 * Set to -1 when the clip rect is empty, which turns off the zoom-back check after a pointer
	 * lifts.
	 */
	float minScale;
	private float clipTop;
	private float clipBottom;
	/**
	 * Canvas offset applied in onDraw, kept apart from the matrices.
	 */
	float posX;
	float posY;
	private float lastTouchX;
	private float lastTouchY;
	private float fitDelta;
	private float fitOffsetY;
	private GestureDetector gestureDetector;
	Rect restrictRect;
	int centerX;
	int centerY;
	private int activePointerId = -1;
	Runnable animationRunnable = null;

	/**
	 * Time of the last filtered software draw, used by onDraw to throttle filtering to one draw
	 * every 250 ms.
	 */
	private double lastDrawTime = 0;
	ScaleGestureDetector scaleDetector;

	public void setOnImageTouchedListener(OnImageTouchedListener listener) {
		touchListener = listener;
	}

	public PortraitImageview(Context context) {
		this(context, null);
	}

	public PortraitImageview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PortraitImageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init(Context context) {
		bitmapPaint = new Paint();
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);

		maskPaint = new Paint();
		maskPaint.setDither(true);
		maskPaint.setAntiAlias(true);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(Color.WHITE);

		invalidateAction = new RedrawTask(this);

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Starts on a hardware layer; setImageBitmap switches to a software layer for bitmaps
			// taller than 1800 px.
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	public Bitmap getImageBitmap() {
		return bitmap;
	}

	public void setRestricInRect(Rect rect) {
		restrictRect = rect;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		viewWidth = (right - left);
		viewHeight = (bottom - top);

		// The field is cleared before run(), so the action runs only once even if it queues
		// another.
		final Runnable r = pendingAction;
		if (r != null) {
			pendingAction = null;
			r.run();
		}
		// The fit is recomputed on every layout while userMatrix is kept, so the user's zoom
		// survives a size change.
		if (bitmap != null) {
			fitBitmap(bitmap, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}

		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
	}

	private static void mapPoints(Matrix matrix, float[] pts) {
		matrix.mapPoints(pts);
	}

	public void setImageMatrix(Matrix matrix) {
		// An identity matrix is treated as null; displayMatrix.set(null) resets it to identity,
		// and the view redraws only when the matrix really changes.
		if ((matrix != null) && (matrix.isIdentity()))
			matrix = null;
		if (((matrix != null) || (!displayMatrix.isIdentity())) && ((matrix == null) || (!displayMatrix
				.equals(matrix)))) {
			this.displayMatrix.set(matrix);
			invalidate();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setImageBitmap(Bitmap bitmap) {
		int viewWidth = getWidth();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if ((bitmap != null) && (bitmap.getHeight() > 1800)) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		// Before layout getWidth() is 0, so fitting would divide by nothing useful; the work waits
		// in pendingAction.
		if (viewWidth <= 0) {
			pendingAction = new LayoutTask(this, bitmap);
		} else {
			if (bitmap != null) {
				fitBitmap(bitmap, this.baseMatrix);
				this.bitmap = bitmap;

				// Example: a 1000x1500 view and a 2000x1000 bitmap give a fit scale of 0.5 and a
				// 1000x500 image; it is wider, so a 990 px clip gives minScale 0.99.
				float scaleValue = getMatrixScale(baseMatrix);
				float imageWidth = bitmap.getWidth() * scaleValue;
				float imageHeight = bitmap.getHeight() * scaleValue;

				if (clipRect.isEmpty()) {
					minScale = -1;
				} else if (imageWidth > imageHeight) {
					minScale = clipRect.width() / imageWidth;
				} else {
					minScale = clipRect.height() / imageHeight;
				}
			} else {
				baseMatrix.reset();
				this.bitmap = bitmap;
			}

			// Resets user zoom and pan; zoomAtCenter(1) then clamps and centers the fitted image.
			userMatrix.reset();
			setImageMatrix(getImageViewMatrix());
			maxScale = getMaxScale();
			zoomAtCenter(1);

			updateMasks();
		}
	}

	/**
	 * Maps the bitmap corners to the screen. On each axis it centers the image if it is smaller
	 * than the view; otherwise it pulls back an edge that has left the view. Example: a 600 px
	 * tall image with its top at 100 in a 1000 px view gets firstY 100, which moves its top to
	 * 200.
	 */
	protected void clampToBounds(boolean clampVertical, boolean clampHorizontal, boolean animate) {
		if (bitmap != null) {
			Matrix matrix = getImageViewMatrix();

			float[] p1 = new float[] {0.0F, 0.0F};
			float[] p2 = new float[] {bitmap.getWidth(), bitmap.getHeight()};

			mapPoints(matrix, p1);
			mapPoints(matrix, p2);

			float afterHeight = p2[1] - p1[1];
			float afterWidth = p2[0] - p1[0];

			float firstY = 0.0F;
			if (clampVertical) {
				int h1 = getHeight();
				if (afterHeight < h1)
					firstY = (h1 - afterHeight) / 2.0F - p1[1];
				else if (p1[1] > 0.0F)
					firstY = -p1[1];
				else if (p2[1] < h1) {
					firstY = getHeight() - p2[1];
				}
			}

			float firstX = 0.0F;
			if (clampHorizontal) {
				int w1 = getWidth();
				if (afterWidth < w1)
					firstX = (w1 - afterWidth) / 2.0F - p1[0];
				else if (p1[0] > 0.0F)
					firstX = -p1[0];
				else if (p2[0] < w1) {
					firstX = w1 - p2[0];
				}
			}

			translateBy(firstX, firstY);
			if (animate) {
				// The translation is already applied, so animating from minus the shift to 0 shows
				// the jump as a 250 ms slide.
				Animation xTranslate = new TranslateAnimation(-firstX, 0.0F, -firstY, 0.0F);
				long now = SystemClock.elapsedRealtime();
				xTranslate.setStartTime(now);
				xTranslate.setDuration(250L);
				setAnimation(xTranslate);
			}

			setImageMatrix(getImageViewMatrix());
		}
	}

	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	/**
	 * Reads scale X only, so it assumes uniform scale without rotation; it returns 1 when there is
	 * no bitmap.
	 */
	protected float getMatrixScale(Matrix matrix) {
		return bitmap != null ? getMatrixValue(matrix, 0) : 1.0F;
	}

	public float getScale() {
		return getMatrixScale(userMatrix);
	}

	public float getImageViewScale() {
		return getMatrixScale(getImageViewMatrix());
	}

	public float getTransX() {
		return getMatrixValue(getImageViewMatrix(), 2);
	}

	public float getTransY() {
		return getMatrixValue(getImageViewMatrix(), 5);
	}

	/**
	 * Uses the smaller of the width and height ratios so the whole bitmap fits, then centers it.
	 * Example: a 1080x1920 view and a 1000x2000 bitmap give scale 0.96, 960x1920, tw 60 and th 0;
	 * a 1070 clip gives clipTop 425 and clipBottom 1495.
	 */
	private void fitBitmap(Bitmap bitmap, Matrix matrix) {
		float vwidth = getWidth();
		float vheight = getHeight();

		matrix.reset();

		float wratio = vwidth / bitmap.getWidth();
		float hratio = vheight / bitmap.getHeight();
		float scale = wratio > hratio ? hratio : wratio;

		matrix.setScale(scale, scale);
		float tw = (vwidth - bitmap.getWidth() * scale) / 2.0F;
		float th = (vheight - scale * bitmap.getHeight()) / 2.0F;

		matrix.postTranslate(tw, th);
		clipTop = ((vheight - clipRect.height()) / 2.0F);
		clipBottom = (clipTop + clipRect.height());

		fitOffsetY = th;
	}

	protected Matrix getImageViewMatrix() {
		tempMatrix.set(baseMatrix);

		tempMatrix.postConcat(userMatrix);
		return tempMatrix;
	}

	public Matrix getMMatrix() {
		tempMatrix.reset();

		tempMatrix.set(baseMatrix);
		tempMatrix.postConcat(userMatrix);
		return tempMatrix;
	}

	protected float getMaxScale() {
		if (bitmap == null) {
			return 1.0F;
		}

		float vw = viewWidth;
		float vh = viewHeight;
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();

		// Example: a 2000x1000 bitmap in a 1000x1500 view gives max(2, 0.67) * 16 = 32.
		return Math.max(w / vw, h / vh) * 16.0F;
	}

	public float getFitScale() {
		if (bitmap == null) {
			return 1.0F;
		}
		// Never returns less than 1, even when the bitmap is larger than the view.
		return Math.max(Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight()), 1.0F);
	}

	/**
	 * scale is the absolute target for userMatrix, capped at maxScale with no lower bound here;
	 * dividing by the current scale gives the factor, so going from 2 to 3 posts 1.5.
	 */
	protected void zoomAt(float scale, float centerX, float centerY) {
		scale = scale > maxScale ? maxScale : scale;

		float old_scale = getScale();
		scale /= old_scale;
		userMatrix.postScale(scale, scale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		clampToBounds(true, true, false);
	}

	protected void animateZoom(float scale, float centerX, float centerY, float animationTime) {
		float originScale = getScale();
		// The change in scale per unit of animationTime, handed to ZoomAnimation along with the
		// start time.
		float priceScale = (scale - originScale) / animationTime;

		post(new ZoomAnimation(this, animationTime, System.currentTimeMillis(), originScale, priceScale, centerX, centerY));
	}

	public void zoomAtCenter(float scale) {
		zoomAt(scale, getWidth() / 2.0F, getHeight() / 2.0F);
	}

	protected void translateBy(float dx, float dy) {
		userMatrix.postTranslate(dx, dy);
	}

	protected void animateTranslateBy(float dx, float dy, float animationTime) {
		long startTime = System.currentTimeMillis();

		animationRunnable = new SlideAnimation(this, animationTime, startTime, dx, dy);
		post(animationRunnable);
	}

	float easeOutCubic(float time, float start, float end, float duration) {
		// time/duration - 1 runs from -1 to 0, so the result goes from start to start + end; end
		// is the change, not the final value.
		return end * ((time = time / duration - 1.0F) * time * time + 1.0F) + start;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onDraw(Canvas canvas) {
		// Saved and restored so that the posX/posY translate does not leak past this draw.
		int saveCount = canvas.save();

		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.translate(posX, posY);

			// A hardware layer draws without a paint. In software, filtering is used at most once
			// every 250 ms; other frames draw unfiltered and schedule one redraw 250 ms later, and
			// removeCallbacks keeps only one redraw pending.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getLayerType() == View.LAYER_TYPE_HARDWARE) {
				canvas.drawBitmap(this.bitmap, this.displayMatrix, null);
			} else if (System.currentTimeMillis() - lastDrawTime > 250) {
				canvas.drawBitmap(bitmap, displayMatrix, bitmapPaint);
				lastDrawTime = System.currentTimeMillis();
			} else {
				canvas.drawBitmap(bitmap, displayMatrix, null);
				removeCallbacks(invalidateAction);
				postDelayed(invalidateAction, 250);
			}

			// The bars are rebuilt from the current matrix each frame and share the posX/posY
			// offset with the bitmap.
			updateMasks();
			if (leftMask != null && rightMask != null) {
				canvas.drawRect(leftMask, maskPaint);
				canvas.drawRect(rightMask, maskPaint);
			}
		}

		canvas.restoreToCount(saveCount);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap != null) {
			// The scale detector sees every event; the gesture detector sees events only while no
			// pinch is in progress.
			scaleDetector.onTouchEvent(event);
			if (!scaleDetector.isInProgress()) {
				gestureDetector.onTouchEvent(event);
			}

			boolean mInvalidated = false;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = event.getX();
				final float y = event.getY();

				lastTouchX = x;
				lastTouchY = y;
				activePointerId = MotionEventCompat.getPointerId(event, 0);
				break;
			}

			// 当屏幕上有多个触点(手指)，抬起其中一个触点(手指)
			case MotionEvent.ACTION_POINTER_UP: {
				// Index of the pointer that lifted, taken from the action bits.
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);

				// 如果抬起的恰好是活动指针
				if (pointerId == activePointerId) {
					// 使用另一个指针成为主要指针
					// (即活跃的指针)
					final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;

					lastTouchX = event.getX(newPointerIndex);
					lastTouchY = event.getY(newPointerIndex);
					activePointerId = event.getPointerId(newPointerIndex);
				}

				break;
			}

			case MotionEvent.ACTION_MOVE: {
				int pointerIndex = event.findPointerIndex(activePointerId);
				// findPointerIndex returns -1 once the active pointer is gone.
				if (pointerIndex == -1 || pointerIndex >= event.getPointerCount()) {
					break;
				}

				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);

				// Drags move posX/posY, not userMatrix. The last touch point is updated even
				// during a pinch, so the drag does not jump when the pinch ends.
				if (!scaleDetector.isInProgress()) {
					final float dx = x - lastTouchX;
					final float dy = y - lastTouchY;

					if (restrictRect != null) {
						posX += dx;
						posY += dy;
					} else {
						posX += dx;
						posY += dy;
					}

					invalidate();
				}

				lastTouchX = x;
				lastTouchY = y;
				break;
			}

			case MotionEvent.ACTION_UP:
				activePointerId = -1;

				if (bitmap != null) {
					updateMasks();

					// Bars are built only for non-square bitmaps; if none exist yet, no snapping
					// happens.
					if (leftMask == null || rightMask == null) {
						break;
					}

					// posX is clamped so the padded square's left edge stays at or left of 0 and
					// its right edge at or right of the view width; posY is compared against
					// clipTop and clipBottom.
					if (bitmap.getWidth() < bitmap.getHeight()) {
						if (leftMask.left + posX > 0) {
							posX = (-leftMask.left);
							mInvalidated = true;
						}
						if (rightMask.right + posX < getWidth()) {
							posX = (getWidth() - rightMask.right);
							mInvalidated = true;
						}

						float transY = getTransY();

						if (leftMask.top + posY > clipTop - transY) {
							posY = (clipTop - transY);
							mInvalidated = true;
						}
						if (rightMask.bottom + posY < clipBottom) {
							posY = (clipBottom - rightMask.bottom);
							mInvalidated = true;
						}
					} else if (bitmap.getWidth() > bitmap.getHeight()) {
						if (leftMask.left + posX > 0) {
							posX = (-leftMask.left);
							mInvalidated = true;
						}
						if (rightMask.right + posX < getWidth()) {
							posX = (getWidth() - rightMask.right);
							mInvalidated = true;
						}

						float o = getTransY();
						float min = fitOffsetY - o;

						if (leftMask.top + posY > clipTop - fitOffsetY) {
							posY = (clipTop - getTransY());
							mInvalidated = true;
						}
						if (rightMask.bottom + posY < clipBottom) {
							posY = (clipBottom - rightMask.bottom);

							mInvalidated = true;
						}
					}

				}

				if (mInvalidated) {
					invalidate();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				activePointerId = -1;
				break;
			}

			// 0xFF is ACTION_MASK; after a pointer lifts, a zoom below minScale animates back over
			// 200.
			if ((event.getAction() & 0xFF) == MotionEvent.ACTION_POINTER_UP) {
				if (minScale > 0 && getScale() < minScale) {
					animateToFit(200f);
				}
			}
		}
		// Always consumes the event, so every gesture keeps coming to this view.
		return true;
	}

	public void setClipRect(Rect rect) {
		clipRect = rect;
	}

	protected void animateToFit(float animationTime) {
		// Rates per unit of animationTime: scale toward minScale, and posX and posY divided by the
		// time, are handed to FitAnimation.
		float priceScale = (minScale - getScale()) / animationTime;
		float priceX = posX / animationTime;
		float priceY = posY / animationTime;
		float scale = getScale();

		post(new FitAnimation(this, animationTime, System.currentTimeMillis(), scale, priceScale, posX, priceX, posY, priceY));
	}

	// Bars on both sides of the displayed image that pad it to a square
	private void updateMasks() {
		// minMargin is half the gap between the mapped sides; for example, a portrait image mapped
		// to 500x1000 gets 250 px bars left and right. Landscape bars go above and below, and that
		// margin is also kept in fitDelta.
		if (bitmap != null) {
			Matrix matrix = getImageViewMatrix();

			float[] p1 = new float[] {0.0F, 0.0F};
			float[] p2 = new float[] {bitmap.getWidth(), bitmap.getHeight()};

			mapPoints(matrix, p1);
			mapPoints(matrix, p2);

			float afterHeight = p2[1] - p1[1];
			float afterWidth = p2[0] - p1[0];
			float minMargin;

			if (bitmap.getWidth() < bitmap.getHeight()) {
				minMargin = (afterHeight - afterWidth) / 2f;

				leftMask = new RectF(p1[0] - minMargin, p1[1], p1[0], p2[1]);
				rightMask = new RectF(p2[0], p1[1], p2[0] + minMargin, p2[1]);
			} else if (bitmap.getWidth() > bitmap.getHeight()) {
				minMargin = (afterWidth - afterHeight) / 2f;
				fitDelta = minMargin;

				leftMask = new RectF(p1[0], p1[1] - minMargin, p2[0], p1[1]);
				rightMask = new RectF(p1[0], p2[1], p2[0], p2[1] + minMargin);
			}
		}
	}
}
