/*
 * Touch hooks: decide whether to intercept, handle the events taken and reset gesture state.
 */
package com.tencent.ttpic.module.browser;

import android.view.MotionEvent;

public interface GestureListener {
    public boolean onInterceptTouch(MotionEvent ev);

    public void onTouchEvent(MotionEvent ev);

    public void reset();
}
