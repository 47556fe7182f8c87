package com.tencent.ttpic.module.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.lucilepoole.fashionmakeupstudio.R;

import java.util.ArrayList;

/**
 * Shows a collage: its canvas centred across the view, and centred down it when it fits, else
 * scrolled (a long collage). The texts a tap edits are outlined. Touches go to the ConfirmListener:
 * the plain gestures, pinches, moves after a long press (the drag of a photo), taps, and the end of
 * each touch.
 */
public class CollageView extends View {
    private CollageData collage;
    private int canvasWidth;
    private int canvasHeight;
    /** Offset of the canvas from its resting place: 0, or up to the part that does not fit. */
    private float scrollY;
    private boolean touching;
    private boolean autoScrolling;
    private ArrayList regions;

    private ConfirmListener listener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private Scroller scroller;
    /** A long press picked a photo up in this touch. */
    private boolean dragging;
    /** This touch was a pinch. */
    private boolean scaled;
    private float lastX;
    private float lastY;

    private final Paint regionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageView(Context context) {
        super(context);
        init(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new Gestures());
        scaleDetector = new ScaleGestureDetector(context, new Pinches());
        scroller = new Scroller(context);
        regionPaint.setStyle(Paint.Style.STROKE);
        regionPaint.setStrokeWidth(1f);
        regionPaint.setColor(getResources().getColor(R.color.collage_high_light_frame_color));
        regionPaint.setPathEffect(new DashPathEffect(new float[] { 6f, 4f }, 0f));
    }

    public void setGesture(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setCollage(CollageData collage, int canvasWidth, int canvasHeight) {
        this.collage = collage;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        scrollContent(0);
        invalidate();
    }

    /** The text boxes (RectF, canvas coordinates) to outline. */
    public void setClickableRegions(ArrayList regions) {
        this.regions = regions;
        invalidate();
    }

    /** Redraws; may be called from any thread. */
    public void refresh() {
        postInvalidate();
    }

    public void clear() {
        collage = null;
        regions = null;
        scroller.forceFinished(true);
        invalidate();
    }

    /** A finger is on the view: scrolling stops and the outlines hide. */
    public void setTouch(boolean touching) {
        this.touching = touching;
        if (touching) {
            scroller.forceFinished(true);
        }
        invalidate();
    }

    public float getContentOffsetX() {
        return Math.max(0, (getWidth() - canvasWidth) / 2f);
    }

    public float getContentOffsetY() {
        return Math.max(0, (getHeight() - canvasHeight) / 2f);
    }

    public float getCurScrollY() {
        return scrollY;
    }

    private float minScrollY() {
        return Math.min(0, getHeight() - canvasHeight);
    }

    /** Moves the canvas down by dy (up when negative), within what it can show. */
    public void scrollContent(float dy) {
        scrollY = Math.max(minScrollY(), Math.min(0, scrollY + dy));
    }

    /** A fling at velocityY pixels per second. */
    public void setScrollOffset(float velocityY) {
        scroller.fling(0, (int) scrollY, 0, (int) velocityY, 0, 0, (int) minScrollY(), 0);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollY = Math.max(minScrollY(), Math.min(0, scroller.getCurrY()));
            postInvalidate();
        }
    }

    public void onAutoScrollStart() {
        autoScrolling = true;
    }

    public void onAutoScrollStop() {
        autoScrolling = false;
    }

    /** One step of the scroll while a photo is dragged near an edge; called off the UI thread. */
    public void autoScrollStep(final int step) {
        post(new Runnable() {
            @Override
            public void run() {
                if (autoScrolling) {
                    scrollContent(step);
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (collage == null) {
            return;
        }
        int x = (int) getContentOffsetX();
        int y = (int) (getContentOffsetY() + scrollY);
        CollageManager.getInstance().drawCollage(canvas, collage, x, y, null);
        if (regions != null && !touching) {
            for (Object region : regions) {
                RectF rect = (RectF) region;
                canvas.drawRect(rect.left + x, rect.top + y, rect.right + x, rect.bottom + y, regionPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
            scaled = false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            listener.onMove(event.getX() - lastX, event.getY() - lastY, event);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onTouchUp(event, scaled);
            dragging = false;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            listener.onDown(e);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            listener.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            listener.onSingleTapUp(e);
            listener.onClick(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!scaled && !dragging) {
                listener.onScroll(e1, e2, distanceX, distanceY);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!scaled) {
                dragging = true;
                listener.onLongPress(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!scaled && !dragging) {
                listener.onFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    }

    private class Pinches extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaled = true;
            listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }
}
