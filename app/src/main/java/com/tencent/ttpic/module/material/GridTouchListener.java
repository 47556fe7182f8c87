package com.tencent.ttpic.module.material;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the finger on the material grid for GridScrollListener: the direction (a finger moving
 * down scrolls the grid up), the distance since the finger went down and the vertical speed.
 * It never consumes the event, so the grid still scrolls.
 */
class GridTouchListener implements View.OnTouchListener {
    final GridScrollListener listener;

    GridTouchListener(GridScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        listener.trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.activePointerId = event.getPointerId(0);
                listener.lastX = event.getX();
                listener.lastY = event.getY();
                listener.scrollDistance = 0.0F;
                listener.velocity = 0.0F;
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(listener.activePointerId);
                if (index < 0) {
                    break;
                }
                float y = event.getY(index);
                float dy = y - listener.lastY;
                listener.scrollingUp = dy > 0;
                listener.scrollDistance += dy;
                listener.lastX = event.getX(index);
                listener.lastY = y;
                listener.velocityTracker.computeCurrentVelocity(1000, listener.maximumFlingVelocity);
                listener.velocity = listener.velocityTracker.getYVelocity(listener.activePointerId);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.releaseVelocityTracker();
                break;
        }
        return false;
    }
}
