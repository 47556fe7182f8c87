package com.tencent.ttpic.module.collage;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Touches on a CollageView, handed to the screen that shows it: the plain gestures, a pinch, a
 * move of a photo picked up by a long press, a tap, and the end of every touch.
 */
public interface ConfirmListener extends GestureDetector.OnGestureListener {

    /** A pinch: the scale since the last call, about the focus point. */
    void onScale(float scale, float focusX, float focusY);

    /** The last finger is up; lock is true when the touch was a pinch. */
    void onTouchUp(MotionEvent e, boolean lock);

    /** After a long press, the finger moved by (diffX, diffY) since the last event. */
    void onMove(float diffX, float diffY, MotionEvent e);

    /** A tap. */
    void onClick(MotionEvent e);
}
