/*
 * Draws one freehand stroke that follows single-finger touches passed in through handleTouch. A
 * down starts a new path, moves extend it with quadratic segments, and an up drops it so nothing
 * is drawn. Touch y values are shifted by offsetY before use.
 */
package com.tencent.ttpic.module.lazysnap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class lazyPathView extends View {
    private float lastX;
    private float lastY;
    private Paint paint;
    private Path path;
    private float offsetY;

    public lazyPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.path = null;
        this.offsetY = 0.0f;
        setBackgroundResource(android.R.color.transparent);
        initPaint();
    }

    public lazyPathView(Context context) {
        this(context, null);
    }

    public void handleTouch(MotionEvent event) {
        // Multi-touch events are ignored entirely, so a second finger neither draws nor ends the
        // stroke.
        if (event.getPointerCount() == 1) {
            float x = event.getX();
            float y = event.getY() - this.offsetY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    invalidate();
                    break;
                // Dropping the path and invalidating erases the stroke as soon as the finger
                // lifts.
                case MotionEvent.ACTION_UP:
                    clearPath();
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.path != null) {
            canvas.drawPath(this.path, this.paint);
        }
    }

    public void initPaint() {
        this.paint = new Paint(1);
        this.paint.setDither(true);
        this.paint.setFilterBitmap(false);
        this.paint.setColor(0);
        // A round, stroked 10px line; its colour is 0 until setColor is called.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(10.0f);
    }

    public void startStroke(float x, float y) {
        this.path = new Path();
        this.path.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    public void extendStroke(float x, float y) {
        // A move with no prior down starts a path at the touch point, so its first segment has
        // zero length.
        if (this.path == null) {
            this.path = new Path();
            this.path.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }
        Math.abs(x - this.lastX);
        Math.abs(y - this.lastY);
        // Smooth the stroke through the midpoint of the last two points
        this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
        // Stored as the next control point. Example: previous (0,0) and touch (10,4) give a curve
        // controlled by (0,0) ending at (5,2), so the drawn line trails the finger by half a step.
        this.lastX = x;
        this.lastY = y;
        invalidate();
    }

    /**
     * Applied only in handleTouch; direct calls to startStroke or extendStroke take coordinates
     * unshifted.
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Does not invalidate by itself; handleTouch invalidates after calling it.
     */
    public void clearPath() {
        this.path = null;
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        this.paint.setStrokeWidth(width);
    }
}
