package com.tencent.ttpic.module.lazysnap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cut-out on the effect page, over the picture: placed where it was cut from, at the scale the
 * picture is shown, it is moved, scaled and turned with one or two fingers while it has the focus
 * (a frame is drawn round it then). The picture below is made with the cut-out drawn in, so this
 * view draws the cut-out itself only when told to.
 */
public class PicFrameView extends View implements TouchHandler {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Bitmap pixels to the view's. */
    private final Matrix matrix = new Matrix();
    /** The cut-out's part of the bitmap. */
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private boolean placed;
    private boolean focused;
    private boolean willDrawBitmap;
    private LazyProcessCallback redrawCallback;

    /** Where a gesture started: the cut-out's matrix and the pointers then. */
    private static class Gesture {
        final Matrix matrix;
        final boolean multiTouch;
        final float centerX;
        final float centerY;
        final float span;
        final float angle;

        Gesture(Matrix matrix, TouchState state) {
            this.matrix = new Matrix(matrix);
            multiTouch = state.isMultiTouch();
            centerX = state.getCenterX();
            centerY = state.getCenterY();
            span = state.getSpanRadius();
            angle = state.getAngle();
        }
    }

    public PicFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIsFocused(boolean focused) {
        this.focused = focused;
        invalidate();
    }

    public void setRedrawCallback(LazyProcessCallback callback) {
        redrawCallback = callback;
    }

    public void setWillDrawBitmap(boolean willDrawBitmap) {
        this.willDrawBitmap = willDrawBitmap;
    }

    /** True until the cut-out is placed, and again after reset. */
    public boolean needsPlacement() {
        return !placed;
    }

    /**
     * Shows bitmap where it was cut from, scaled by scale; bounds is the cut-out's part of it (the
     * whole bitmap when null).
     */
    public void placeBitmap(Bitmap bitmap, Rect bounds, float scale) {
        this.bitmap = bitmap;
        if (bounds != null) {
            frame.set(bounds);
        } else {
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        placed = true;
        invalidate();
    }

    /** Shows another bitmap of the same size where the cut-out is now. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Takes the cut-out back to where it was cut from. */
    public void reset() {
        placed = false;
        matrix.reset();
        invalidate();
    }

    /** Draws the cut-out as it lies in the view, then scaled by (scaleX, scaleY). */
    public void drawTo(Canvas canvas, float scaleX, float scaleY, Paint paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Matrix m = new Matrix(matrix);
            m.postScale(scaleX, scaleY);
            canvas.drawBitmap(bitmap, m, paint);
        }
    }

    /** The cut-out's frame in the view. */
    RectF getFrameRect() {
        RectF rect = new RectF();
        matrix.mapRect(rect, frame);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (willDrawBitmap) {
            drawTo(canvas, 1f, 1f, paint);
        }
        if (focused && placed) {
            canvas.drawRect(getFrameRect(), framePaint);
        }
    }

    @Override
    public Object onPointerDown(TouchState state) {
        return new Gesture(matrix, state);
    }

    /** Follows the pointers: moved with their centre, and with two scaled and turned as they are. */
    @Override
    public void onPointerMove(Object cookie, TouchState state) {
        Gesture gesture = (Gesture) cookie;
        Matrix m = new Matrix(gesture.matrix);
        m.postTranslate(state.getCenterX() - gesture.centerX, state.getCenterY() - gesture.centerY);
        if (gesture.multiTouch && state.isMultiTouch() && gesture.span > 0) {
            float scale = state.getSpanRadius() / gesture.span;
            m.postScale(scale, scale, state.getCenterX(), state.getCenterY());
            m.postRotate((float) Math.toDegrees(state.getAngle() - gesture.angle),
                    state.getCenterX(), state.getCenterY());
        }
        matrix.set(m);
        invalidate();
    }

    @Override
    public void onPointerUp(Object cookie, TouchPoint point) {
        if (redrawCallback != null) {
            redrawCallback.onRedraw();
        }
    }

    /** Only a placed cut-out that has the focus is taken, and only within its frame. */
    @Override
    public boolean onPointerHit(Object cookie, TouchPoint point, TouchState state) {
        return focused && placed && getFrameRect().contains(point.x, point.y);
    }
}
