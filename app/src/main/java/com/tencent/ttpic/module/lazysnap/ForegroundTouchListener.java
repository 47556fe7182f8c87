/*
 * Each event is first copied into the shared TouchState by updateState, then dispatched by action
 * to the view, which must be a TouchHandler. The cookie that onPointerDown returns stands for the
 * gesture in progress: while it is non-null, onTouch returns true, so the rest of the gesture
 * keeps coming here. owner.touchX and owner.touchY hold the down point, which the move check
 * measures from.
 */
package com.tencent.ttpic.module.lazysnap;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Hands the touches on the effect page's cut-out to it (a TouchHandler) as pointer states: a
 * gesture starts on the cut-out, follows the pointers (starting over when one is added or lifted)
 * and ends with the last one; only a gesture that moved makes the picture again.
 */
class ForegroundTouchListener implements View.OnTouchListener {

    final LazyEffectFragment owner;
    private final TouchState state = new TouchState();
    /**
     * Pointers past the twentieth are left out of the state.
     */
    private final float[] xs = new float[20];
    private final float[] ys = new float[20];
    private final float[] pressures = new float[20];
    private final int[] ids = new int[20];
    /**
     * Null when no gesture is owned, either because none started or because the down missed the
     * cut-out.
     */
    private Object cookie;
    private boolean moved;

    ForegroundTouchListener(LazyEffectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof TouchHandler)) {
            return false;
        }
        TouchHandler handler = (TouchHandler) view;
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifted pointer is still in the event, so its index is skipped
        // and the state holds only the pointers that stay down.
        updateState(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                owner.touchX = event.getX();
                owner.touchY = event.getY();
                moved = false;
                cookie = handler.onPointerDown(state);
                // The hit test is given the new cookie; on a miss the cookie is dropped and the
                // listener gives up the gesture.
                if (!handler.onPointerHit(cookie, new TouchPoint(event.getX(), event.getY()), state)) {
                    cookie = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (cookie != null) {
                    moved = true;
                    // A fresh cookie makes the handler measure later moves from the new set of
                    // pointers, and it counts as a move so the release makes the picture again.
                    cookie = handler.onPointerDown(state);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (cookie != null) {
                    // event.getX() is the first pointer. With a slop of 16 px, a finger 10 px from
                    // the down point has not moved yet.
                    if (owner.distance(owner.touchX, owner.touchY, event.getX(), event.getY())
                            > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        moved = true;
                    }
                    handler.onPointerMove(cookie, state);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never passed the slop ends without onPointerUp, so the picture is not
                // made again.
                if (cookie != null && moved) {
                    handler.onPointerUp(cookie, new TouchPoint(event.getX(), event.getY()));
                }
                cookie = null;
                return true;
            default:
                break;
        }
        return cookie != null;
    }

    /** The pointers of event but the one at skipIndex (-1 for none). */
    private void updateState(MotionEvent event, int skipIndex) {
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < xs.length; i++) {
            if (i != skipIndex) {
                xs[n] = event.getX(i);
                ys[n] = event.getY(i);
                pressures[n] = event.getPressure(i);
                ids[n] = event.getPointerId(i);
                n++;
            }
        }
        // With no pointer copied the state keeps its last values.
        if (n > 0) {
            int action = event.getActionMasked();
            state.update(n, xs, ys, pressures, ids, action,
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL, event.getEventTime());
        }
    }
}
