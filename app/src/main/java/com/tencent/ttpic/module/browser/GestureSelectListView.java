/*
 * A ListView that turns mostly horizontal drags into selection gestures for a GestureListener,
 * while vertical moves scroll the list as usual. On a down, the listener's onInterceptTouch
 * decides whether a gesture may start. Later moves, seen first in onInterceptTouchEvent and then
 * in onTouchEvent, start a drag only when the list is idle and the move clears the horizontal
 * threshold. While dragging, the list's own handling is skipped and moves go to the listener. Up
 * or cancel ends the drag and resets the listener. The list registers itself as its own scroll
 * listener so drags can check scroll state, and forwards each callback to any outside listener.
 */
package com.tencent.ttpic.module.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that hands mostly horizontal drags to a GestureListener for selection, while vertical
 * moves scroll as usual.
 */
public class GestureSelectListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Set when the threshold is crossed and cleared on up or cancel; while true, both super touch
     * handlers are skipped.
     */
    private boolean dragging = false;
    /**
     * Updated only through onScrollStateChanged; a drag cannot begin while a scroll or fling is
     * running.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Set on down and again when a drag starts; the threshold distances are measured from this
     * point.
     */
    private float lastX;
    private float lastY;
    private OnScrollListener scrollListener;
    private int touchSlop;
    private boolean touchScrolling = false;
    private GestureListener selectListener;
    private boolean gestureActive;
    private boolean gestureEnabled = true;

    public GestureSelectListView(Context context) {
        this(context, null);
    }

    public GestureSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        // Both checks use twice this slop, so with a slop of 16 px dx must exceed 32 and dy stay
        // under 32.
        touchSlop = config.getScaledTouchSlop();
        // The list registers itself to track scroll state; the override below only stores outside
        // listeners, which are forwarded from the callbacks.
        super.setOnScrollListener(this);
    }

    public void setSelectChangedListener(GestureListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        System.currentTimeMillis();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stores the outside listener, so the self-registration from the constructor stays in
        // place and scroll state is still tracked.
        scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!gestureEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        // Once dragging, moves are intercepted without calling super, so the list never scrolls
        // mid-selection.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            // Already dragging, keep intercepting the touch events
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();

        boolean super_value = true;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (selectListener != null) {
                    // Only the down event decides gestureActive, and the value holds until the
                    // next down.
                    gestureActive = selectListener.onInterceptTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (gestureActive) {
                    // Example with a slop of 8: dx 30 and dy 5 pass (30 > 13.7, 30 > 16, 5 < 16),
                    // but dx 30 and dy 12 fail because 30 is below 2.74 × 12 = 32.88.
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);
                    // A mostly horizontal move starts a selection drag
                    if (dx > 2.74F * dy && dx > touchSlop * 2
                            && dy < touchSlop * 2 && scrollState == SCROLL_STATE_IDLE) {
                        dragging = true;
                        lastX = x;
                        lastY = y;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                touchScrolling = false;
                break;
        }
        // While dragging, super is skipped and true returned, so child views stop receiving the
        // gesture.
        if (!dragging) {
            super_value = super.onInterceptTouchEvent(ev);
        }
        return super_value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the down did not activate a gesture, the list handles the whole stream normally.
        if (!gestureEnabled || !gestureActive) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        boolean super_value = true;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE: {
                // The threshold is checked here as well because moves can reach onTouchEvent
                // without first passing the intercept branch that sets dragging.
                if (!dragging && (scrollState == SCROLL_STATE_IDLE)) {
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);
                    if (dx > 2.74F * dy && dx > touchSlop * 2
                            && dy < touchSlop * 2) {
                        dragging = true;
                        lastX = x;
                        lastY = y;
                        // A synthetic cancel makes the list drop its pending press or scroll
                        // tracking before the listener takes over the moves.
                        cancelSuperTouch(ev);
                    }
                }
                // The listener receives moves only after the drag threshold is crossed.
                if (dragging && selectListener != null) {
                    selectListener.onTouchEvent(ev);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The list's tracking is canceled first; dragging is then cleared, so super
                    // still receives this up below.
                    cancelSuperTouch(ev);
                }
                dragging = false;
                touchScrolling = false;
                // Up or cancel ends the gesture and clears the listener's selection state.
                if (selectListener != null) {
                    selectListener.reset();
                }
                break;
        }
        if (!dragging) {
            super_value = super.onTouchEvent(ev);
        }
        return super_value;
    }

    private void cancelSuperTouch(MotionEvent ev) {
        // The cancel is sent on a copy, so the caller's event is left unchanged; the copy is
        // recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The stored state is what the drag checks compare against SCROLL_STATE_IDLE.
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

}
