/*
 * Touch callbacks for down, move, up and cancel, plus a reset; down and up return a boolean to the
 * caller.
 */
package com.tencent.ttpic.module.editor.actions;

import android.view.MotionEvent;

public interface TouchGestureListener {
    public abstract boolean onTouchDown(MotionEvent event);

    public abstract void onTouchMove(MotionEvent event);

    public abstract boolean onTouchUp(MotionEvent event);

    public abstract void onTouchCancel(MotionEvent event);

    public abstract void onReset();
}
