/*
 * Keeps the sharp region in photo-relative units and maps it onto photoBounds, inherited from
 * FullscreenToolView, on each draw. Touches go to the scale detector first, which changes the
 * radius. Single-finger moves shift the centre by the drag distance over the photo size. While the
 * photo bounds are empty, the view draws nothing and dragging is ignored. getCentre returns a
 * copy, so callers read the region without being able to move it.
 */
package com.tencent.ttpic.module.editor.actions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The sharp region of the depth-of-field blur, drawn over the photo: a circle, an ellipse or a
 * band between two parallel lines. One finger moves it, two fingers resize it; the listener hears
 * of each change when the fingers lift.
 */
public class TiltTouchView extends FullscreenToolView {

    public static final int MODE_CIRCLE = 0;
    public static final int MODE_ELLIPSE = 1;
    public static final int MODE_PARALLEL = 2;
    /**
     * The ellipse is this much lower than it is wide.
     */
    public static final float ELLIPSE_RATIO = 0.6f;

    /**
     * Told when the region was moved or resized.
     */
    public interface OnRegionChangeListener {
        void onRegionChanged(TiltTouchView view);
    }

    private int mode = MODE_CIRCLE;
    /**
     * The centre in fractions of the photo, the size in fractions of its shorter side.
     */
    private final PointF centre = new PointF(0.5f, 0.5f);
    /**
     * A fraction of the photo's shorter side, kept between 0.05 and 1 by the pinch. For example,
     * 0.25 on an 800x600 photo gives a 150 px radius.
     */
    private float radius = 0.25f;
    private float lastX;
    private float lastY;
    /**
     * Set by a second finger and cleared only on ACTION_UP or ACTION_CANCEL. A pinch never drags
     * the centre, even after one finger has lifted.
     */
    private boolean scaling;
    private OnRegionChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    public TiltTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The radius is multiplied by the pinch factor, then clamped. For example, 0.9
                // times 1.2 gives 1.08, which is stored as 1.0.
                radius = Math.max(0.05f, Math.min(1.0f, radius * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public PointF getCentre() {
        return new PointF(centre.x, centre.y);
    }

    public float getRadius() {
        return radius;
    }

    public void setListener(OnRegionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the photo bounds are known, there is nothing to map the fractions onto.
        if (photoBounds.isEmpty()) {
            return;
        }
        // Fractions become view pixels. With bounds left 0, top 100, size 800x600 and centre (0.5,
        // 0.5), this gives cx 400, cy 400 and r 150.
        float cx = photoBounds.left + centre.x * photoBounds.width();
        float cy = photoBounds.top + centre.y * photoBounds.height();
        float r = radius * Math.min(photoBounds.width(), photoBounds.height());
        canvas.save();
        // Clipping keeps the outline inside the photo when the region reaches past its edge.
        canvas.clipRect(photoBounds);
        if (mode == MODE_PARALLEL) {
            canvas.drawLine(photoBounds.left, cy - r, photoBounds.right, cy - r, paint);
            canvas.drawLine(photoBounds.left, cy + r, photoBounds.right, cy + r, paint);
        } else {
            // The circle and the ellipse share one oval. For the ellipse, the vertical half-height
            // is r times 0.6, so r 150 gives 90.
            float ry = mode == MODE_ELLIPSE ? r * ELLIPSE_RATIO : r;
            canvas.drawOval(new RectF(cx - r, cy - ry, cx + r, cy + ry), paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the switch, so it can follow both fingers.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                scaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling && !photoBounds.isEmpty()) {
                    // The drag is divided by the photo size: 80 px on an 800 px wide photo moves
                    // the centre by 0.1. The clamp then keeps the centre on the photo.
                    centre.x = clamp(centre.x + (event.getX() - lastX) / photoBounds.width());
                    centre.y = clamp(centre.y + (event.getY() - lastY) / photoBounds.height());
                    // The last point advances only when a drag was applied. A move during a pinch
                    // does not update it.
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener hears of every lift, including a tap that changed nothing.
                scaling = false;
                if (listener != null) {
                    listener.onRegionChanged(this);
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the move and up events coming to this view.
        return true;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
