package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.tencent.ttpic.util.paint.PaintStroke;

/**
 * The magnifier of the paint tools. Its bitmap is filled by the paint view with the zoomed area
 * under the finger; this view shows it in a corner frame that avoids the finger, with the brush
 * circle and the stroke being drawn.
 */
public class PreviewView extends CommonPreviewView {

    private Path touchPath;
    private float pathDx;
    private float pathDy;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stroke to draw in the frame, moved by dx, dy; null draws none. */
    public void updateTouchPath(PaintStroke stroke, float dx, float dy) {
        touchPath = stroke != null ? stroke.path : null;
        pathDx = dx;
        pathDy = dy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Picks the corner frame away from the finger and draws its border.
        super.onDraw(canvas);
        if (mBitmap == null || mTouchPoint == null || !previewVisible() || mRealPreviewRectF == null
                || mBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.clipRect(mRealPreviewRectF);
        canvas.drawBitmap(mBitmap, null, mRealPreviewRectF, null);
        if (touchPath != null) {
            canvas.translate(mRealPreviewRectF.left + pathDx, mRealPreviewRectF.top + pathDy);
            canvas.drawPath(touchPath, mPaint);
        } else {
            canvas.drawCircle(mRealPreviewRectF.centerX(), mRealPreviewRectF.centerY(), mRadius, mPaint);
        }
        canvas.restore();
        canvas.drawRect(mRealPreviewFrameRectF, mPaint);
    }
}
