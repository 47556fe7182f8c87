/*
 * Draws a zoomed inset of the photo around the touch point, plus markers: either one marker
 * following the finger or one per indicator point. Indicator points live in view coordinates with
 * square hit boxes; selectIndicatorAt picks one, and moveSelectedIndicator moves it only while it
 * stays beyond a scaled distance from an anchor indicator. getIndicatorsPoint converts the points
 * to photo coordinates using the image view's translation and scale. onDraw calls drawPreview2
 * first because that pass sets previewBottomClipped, which the later marker drawing reads.
 * mBitmap, mResBitmap, mTouchPoint and the other m-prefixed fields come from CommonPreviewView.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.CommonPreviewView;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;

public class CosmeticPreviewView extends CommonPreviewView {
    private static final String TAG = CosmeticPreviewView.class.getSimpleName();

    /**
     * Marker positions in view coordinates; this is the same array passed to setIndicators.
     */
    private PointF[] indicators;
    /**
     * One hit box per indicator, reaching mResRealDiameter past its point on every side.
     */
    private RectF[] indicatorRects;
    /**
     * Index into indicators of the selected marker, or -1 when none is selected.
     */
    private int selectIndicatorId;
    /**
     * Minimum spacing between a moved indicator and its anchor; it is multiplied by the image
     * scale before the comparison.
     */
    private int indicatorDistanceThreshold;
    /**
     * True when the last checked point was beyond that spacing. Moves are applied only then, and
     * while it is false the selected marker is drawn with resBitmapRed.
     */
    private boolean touchFarFromIndicator;

    private Bitmap resBitmapRed;

    /**
     * Set by drawPreview2 when the marker would fall below the inset; onDraw then hides the
     * finger-following marker.
     */
    private boolean previewBottomClipped;
    private ScaleableImageView imageView;

    private boolean showTouchPointIndicator = true;
    private float touchYOffset;

    CosmeticPreviewView(Context context) {
        this(context, null);
    }

    CosmeticPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    CosmeticPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectIndicatorId = -1;
        indicatorDistanceThreshold = 30;
        touchFarFromIndicator = true;
        resBitmapRed = null;
        previewBottomClipped = false;
        // Upward shift for markers drawn at the touch point: half of the thumb list height minus
        // the action bar height, so 200 and 56 give 72 px.
        touchYOffset = (AppContext.getContext().getResources()
                .getDimensionPixelSize(R.dimen.cos_thumb_list_height) - AppUtils.getActionBarHeight(getContext())) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // The inset is drawn first so the marker is painted over it, and so previewBottomClipped
        // is current for this frame.
        if (previewVisible()) {
            drawPreview2(canvas);
        }
        canvas.save();

        if (mResBitmap != null) {
            Matrix matrix = new Matrix();
            // The marker is centred on the touch point raised by touchYOffset, then rotated by
            // mResRotate and scaled by mResScale about that same point. For example, touch
            // (200,400), offset 72 and a 40x40 bitmap give an unrotated top-left of (180,308).
            if (!previewBottomClipped && mTouchPoint != null && showTouchPointIndicator == true) {
                matrix.postTranslate(mTouchPoint.x, mTouchPoint.y - touchYOffset);
                matrix.postTranslate(-mResBitmap.getWidth() / 2.0f, -mResBitmap.getHeight() / 2.0f);
                matrix.postRotate(mResRotate, mTouchPoint.x, mTouchPoint.y - touchYOffset);
                matrix.postScale(mResScale, mResScale, mTouchPoint.x, mTouchPoint.y - touchYOffset);
                canvas.drawBitmap(mResBitmap, matrix, null);
            } else if (indicators != null && indicators.length > 0) {
                // Each indicator resets the canvas with restore then save; together with the save
                // before the branch and the final restore, the counts stay balanced. Indicators
                // are never rotated.
                for (int i = 0; i < indicators.length; i++) {
                    canvas.restore();
                    canvas.save();
                    matrix = new Matrix();
                    matrix.postTranslate(indicators[i].x, indicators[i].y - touchYOffset);
                    matrix.postTranslate(-mResBitmap.getWidth() / 2.0f, -mResBitmap.getHeight() / 2.0f);
                    matrix.postScale(mResScale, mResScale, indicators[i].x, indicators[i].y - touchYOffset);
                    canvas.drawBitmap(mResBitmap, matrix, null);
                }
            }
        } else if (!previewBottomClipped && mTouchPoint != null && showTouchPointIndicator == true) {
            canvas.drawCircle(mTouchPoint.x, mTouchPoint.y - touchYOffset, mRadius, mPaint);
        }
        canvas.restore();
    }

    public void setImageView(ScaleableImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Keeps the array itself, so later moves change the caller's PointF objects. Hit boxes use
     * mResRealDiameter at this moment; a null array leaves the old boxes in place.
     */
    public void setIndicators(PointF[] indicators) {
        this.indicators = indicators;
        if (this.indicators != null) {
            indicatorRects = new RectF[this.indicators.length];
            for (int i = 0; i < this.indicators.length; i++) {
                indicatorRects[i] = new RectF(indicators[i].x - mResRealDiameter, indicators[i].y - mResRealDiameter,
                        indicators[i].x + mResRealDiameter, indicators[i].y + mResRealDiameter);
            }
        }
    }

    /**
     * With fewer than two indicators the flag is set false, which blocks every move. For example,
     * a threshold of 30 at scale 2 means the point must be more than 60 view pixels from the
     * anchor.
     */
    public void checkIndicatorDistance(PointF movePoint, PointF anchorPoint) {
        if (indicators != null && indicators.length > 1) {
            float dis = AppUtils.distanceBetween(movePoint, anchorPoint);
            if (dis > indicatorDistanceThreshold * imageView.getTransformScale()) {
                touchFarFromIndicator = true;
            } else {
                touchFarFromIndicator = false;
            }
        } else {
            touchFarFromIndicator = false;
        }
    }

    public void setShowTouchPointIndicator(boolean showTouchPointIndicator) {
        this.showTouchPointIndicator = showTouchPointIndicator;
    }

    /**
     * Recycles the previous red bitmap before keeping the new one.
     */
    public void setResBitmapRed(Bitmap bitmap) {
        if (resBitmapRed != null) {
            BitmapUtils.recycle(resBitmapRed);
            resBitmapRed = null;
        }
        resBitmapRed = bitmap;
    }

    public void setSelectIndicatorId(int id) {
        this.selectIndicatorId = id;
    }

    public int getSelectIndicatorId() {
        return this.selectIndicatorId;
    }

    /**
     * The anchor is the other of the first two indicators: indicator 1 when 0 is selected,
     * otherwise indicator 0, so two indicators must be set when 0 is selected. The distance check
     * runs even with no selection, and the view is redrawn either way.
     */
    public void moveSelectedIndicator(float x, float y) {
        PointF anchorPoint = (selectIndicatorId == 0) ? indicators[1] : indicators[0];
        checkIndicatorDistance(new PointF(x, y), anchorPoint);
        if (selectIndicatorId != -1 && touchFarFromIndicator == true) {
            indicators[selectIndicatorId].set(x, y);
            indicatorRects[selectIndicatorId].set(x - mResRealDiameter, y - mResRealDiameter, x + mResRealDiameter,
                    y + mResRealDiameter);
        }
        invalidate();
    }

    /**
     * The first box in array order that contains the point wins. A miss clears the selection to
     * -1, while a null array leaves it unchanged.
     */
    public void selectIndicatorAt(float x, float y) {
        if (indicators != null) {
            for (int i = 0; i < indicators.length; i++) {
                if (indicatorRects[i].contains(x, y)) {
                    selectIndicatorId = i;
                    return;
                }
            }
            selectIndicatorId = -1;
        }
    }

    /**
     * Returns new PointF objects in image coordinates, or null when no indicators are set; the
     * stored view-space points are left untouched.
     */
    public PointF[] getIndicatorsPoint() {
        PointF[] indicatorsInImage = null;
        if (indicators != null) {
            indicatorsInImage = new PointF[indicators.length];
            for (int i = 0; i < indicators.length; i++) {
                indicatorsInImage[i] = new PointF();
                toImageCoordinates(indicators[i].x, indicators[i].y, indicatorsInImage[i]);
            }
        }
        return indicatorsInImage;
    }

    /**
     * Same inverse transform as CosmeticController.toImageCoordinates, but keeps the fractions.
     */
    private void toImageCoordinates(float x, float y, PointF out) {
        float[] coords = new float[] {x, y};
        coords[0] -= imageView.getTransformX();
        coords[1] -= imageView.getTransformY();
        coords[0] /= imageView.getTransformScale();
        coords[1] /= imageView.getTransformScale();
        out.set(coords[0], coords[1]);
    }

    /**
     * Draws the zoomed inset. The photo is shifted so the touched image point lands at the frame
     * centre, scaled by mZoomFactor times the image scale, and clipped to mRealPreviewRectF.
     */
    private void drawPreview2(Canvas canvas) {
        canvas.save();
        canvas.clipRect(mRealPreviewRectF);
        PointF touchImagePoint = new PointF(mTouchPoint.x, mTouchPoint.y);
        if (imageView != null) {
            toImageCoordinates(mTouchPoint.x, mTouchPoint.y, touchImagePoint);
        }
        float touchX = touchImagePoint.x;
        float touchY = touchImagePoint.y;
        float centerX = (mRealPreviewFrameRectF.left + mRealPreviewFrameRectF.right) / 2;
        float centerY = (mRealPreviewFrameRectF.top + mRealPreviewFrameRectF.bottom) / 2;

        float scale = 0;
        float w = 0;
        float h = 0;
        if (imageView != null) {
            scale = imageView.getTransformScale();
            w = imageView.getPhotoWidth();
            h = imageView.getPhotoHeight();
        }
        // These clamp bounds keep the zoomed window inside the photo. For example, an inset 200
        // wide at scale 2 and zoom 1.01 gives minX = 100/2*1.01 = 50.5 image pixels; maxX is the
        // photo width minus the same amount.
        float minX = (mRealPreviewRectF.width() / 2) / scale * mZoomFactor;
        float maxX = w - (mRealPreviewRectF.width() / 2) / scale * mZoomFactor;
        float minY = (mRealPreviewRectF.height() / 2) / scale * mZoomFactor;
        float maxY = h - (mRealPreviewRectF.height() / 2) / scale * mZoomFactor;
        touchX = (touchX < minX) ? minX : touchX;
        touchX = (touchX > maxX) ? maxX : touchX;
        touchY = (touchY < minY) ? minY : touchY;
        touchY = (touchY > maxY) ? maxY : touchY;
        // When the touch was clamped, dx and dy move the marker off centre by the clamped distance
        // in inset pixels. For example, touch x 20 against minX 50.5 gives dx = -30.5*2*1.01,
        // about -61.6.
        float dx = (touchImagePoint.x < minX) ? -(minX - touchImagePoint.x) * scale * mZoomFactor : 0;
        dx = (touchImagePoint.x > maxX) ? -(maxX - touchImagePoint.x) * scale * mZoomFactor : dx;
        float dy = (touchImagePoint.y < minY) ? -(minY - touchImagePoint.y) * scale * mZoomFactor : 0;
        dy = (touchImagePoint.y > maxY) ? -(maxY - touchImagePoint.y) * scale * mZoomFactor : dy;

        // The marker counts as clipped when its top edge, the centre plus dy minus half the bitmap
        // height, lies beyond the inset height.
        if (centerY + dy - ((mResBitmap != null) ? mResBitmap.getHeight() : 0) / 2.0f > mRealPreviewRectF.height()) {
            previewBottomClipped = true;
        } else {
            previewBottomClipped = false;
        }

        Matrix matrix = new Matrix();
        matrix.postTranslate(centerX - touchX, centerY - touchY);
        if (imageView != null) {
            matrix.postScale(mZoomFactor * imageView.getTransformScale(), mZoomFactor * imageView.getTransformScale(),
                    centerX, centerY);
        } else {
            matrix.postScale(mZoomFactor, mZoomFactor, centerX, centerY);
        }
        // Drawing holds the bitmap's monitor, so code that synchronizes on the same bitmap cannot
        // run at the same moment.
        synchronized (mBitmap) {
            canvas.drawBitmap(mBitmap, matrix, mPaint);
        }

        if (mResBitmap != null) {
            if (indicators != null && indicators.length > 0) {
                for (int i = 0; i < indicators.length; i++) {
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(mRealPreviewRectF);
                    matrix = new Matrix();
                    // Each indicator is placed by its view-space offset from the touch point
                    // around the shifted centre, then scaled with the zoom about that centre.
                    matrix.postTranslate(
                            indicators[i].x - mTouchPoint.x + centerX - mResBitmap.getWidth() / 2.0f + dx,
                            indicators[i].y - mTouchPoint.y + centerY - mResBitmap.getHeight() / 2.0f + dy);
                    matrix.postScale(mZoomFactor * mResScale, mZoomFactor * mResScale, centerX + dx, centerY + dy);
                    // The selected indicator switches to resBitmapRed while it lies within the
                    // spacing threshold of its anchor.
                    if (i == selectIndicatorId && touchFarFromIndicator == false && resBitmapRed != null) {
                        canvas.drawBitmap(resBitmapRed, matrix, mPaint);
                    } else {
                        canvas.drawBitmap(mResBitmap, matrix, mPaint);
                    }
                }
            } else if (!previewBottomClipped) {
                matrix = new Matrix();
                matrix.postTranslate(centerX - mResBitmap.getWidth() / 2.0f + dx,
                        centerY - mResBitmap.getHeight() / 2.0f + dy);
                matrix.postRotate(mResRotate, centerX + dx, centerY + dy);
                matrix.postScale(mResScale, mResScale, centerX + dx, centerY + dy);
                canvas.drawBitmap(mResBitmap, matrix, null);
            }
        } else if (!previewBottomClipped) {
            canvas.drawCircle(centerX, centerY, mRadius, mPaint);
        }
        canvas.restore();
    }
}
