/*
 * Wraps a ScaleGestureDetector that calls back into this listener. The owner must pass each touch
 * event through onTouchEvent, and every scale step goes to the callback as the per-axis change in
 * finger span.
 */
package com.tencent.ttpic.module.editor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns a two-finger pinch on the crop view into span changes for its callback.
 */
public class CropGestureHelper extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private final CropGestureCallback callback;
    private final ScaleGestureDetector detector;

    public CropGestureHelper(Context context, CropGestureCallback callback) {
        this.callback = callback;
        detector = new ScaleGestureDetector(context, this);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // For example, spans going from 200 to 230 on x and from 100 to 95 on y give onPinch(30,
        // -5). Returning true lets the detector take the current span as the previous one.
        callback.onPinch(detector.getCurrentSpanX() - detector.getPreviousSpanX(),
                detector.getCurrentSpanY() - detector.getPreviousSpanY());
        return true;
    }
}
