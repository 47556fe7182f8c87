package com.tencent.ttpic.module.editor.fb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The field of the brush selection (cut-out) tool: shows the photo, fitted and centred, with the
 * selection over it, and hands its touches to the selection controller. Callers treat it as a GL
 * surface: work goes through queueEvent, which runs it in order on the main looper (there is no
 * render thread), and onPause/onResume stop and restart the drawing.
 */
public class FbSelectFieldView2 extends View {

    private final Handler queue = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Picture pixels to the view's. */
    private final Matrix matrix = new Matrix();
    private Bitmap source;
    private Bitmap mask;
    private Bitmap cachedBitmap;
    private FbSelectionController controller;
    private float offsetX;
    private float offsetY;
    private boolean paused;

    public FbSelectFieldView2(Context context) {
        this(context, null);
    }

    public FbSelectFieldView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The controller that gets the touches and fills the field again when it resumes. */
    void setController(FbSelectionController controller) {
        this.controller = controller;
    }

    public void queueEvent(Runnable r) {
        queue.post(r);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        if (controller != null) {
            controller.refresh();
        }
        invalidate();
    }

    /**
     * The photo to show (the field does not own it); with fit the photo is fitted to the field
     * again.
     */
    public void setSourceBitmap(Bitmap bitmap, boolean fit) {
        source = bitmap;
        if (fit) {
            offsetX = 0;
            offsetY = 0;
        }
        updateMatrix();
        invalidate();
    }

    /** The selection shown over the photo (the field does not own it); refresh redraws now. */
    public void setMaskBitmap(Bitmap bitmap, boolean refresh) {
        mask = bitmap;
        if (refresh) {
            invalidate();
        }
    }

    /** The bitmap that the part of the field under the touch point is copied into; null stops it. */
    public void setCachedBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    /** Copies the field around (x, y) into the cached bitmap. */
    public void setTouchPoint(float x, float y) {
        Bitmap target = cachedBitmap;
        if (target == null || target.isRecycled() || !target.isMutable() || source == null) {
            return;
        }
        Canvas canvas = new Canvas(target);
        canvas.drawColor(0xff000000);
        canvas.translate(target.getWidth() / 2f - x, target.getHeight() / 2f - y);
        drawPicture(canvas);
    }

    /** Drops the touch in progress: a stroke not finished is not drawn. */
    public void resetTouch() {
        if (controller != null) {
            controller.cancelStroke();
        }
    }

    /** Lets go of the controller and the cached bitmap; the field takes no more touches. */
    public void releaseResources() {
        controller = null;
        cachedBitmap = null;
    }

    /** Moves the photo in the field by (dx, dy). */
    void moveBy(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        updateMatrix();
        invalidate();
    }

    /** Picture pixels of a point of the field. */
    float[] toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = new float[] {x, y};
        inverse.mapPoints(point);
        return point;
    }

    /** Field pixels a picture pixel takes. */
    float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateMatrix() {
        matrix.reset();
        if (source != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            matrix.postTranslate(offsetX, offsetY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
        if (controller != null) {
            controller.onFieldSizeChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null || paused) {
            return super.onTouchEvent(event);
        }
        return controller.onTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!paused) {
            drawPicture(canvas);
        }
    }

    private void drawPicture(Canvas canvas) {
        if (source != null && !source.isRecycled()) {
            canvas.drawBitmap(source, matrix, paint);
            if (mask != null && !mask.isRecycled()) {
                canvas.drawBitmap(mask, matrix, paint);
            }
        }
    }
}
