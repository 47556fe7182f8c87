/*
 * Callbacks a paint view makes for each phase of a drag: down, move, up, cancel and scroll. Move
 * and up return a boolean to the caller.
 */
package com.tencent.ttpic.module.editor.actions;

import android.view.MotionEvent;

/**
 * Determines event handling behavior for paintView
 */
public interface DragGestureListener {
    public abstract void onDown(MotionEvent event);

    public abstract boolean onMove(MotionEvent event);

    public abstract boolean onUp(MotionEvent event);

    public abstract void onCancel2(MotionEvent event);

    public abstract void onScroll(MotionEvent event);
}
