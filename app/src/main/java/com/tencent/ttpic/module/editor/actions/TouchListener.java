/*
 * Drives TextBubbleView through its shared fields. A down sets touchX/touchY, pendingIndex, the
 * selection and touchMode (via hitTest) and the highlight flags. Move and up then act on whatever
 * that down chose. lastX/lastY are updated after every event, so each move works from the previous
 * event's point. The selected bubble is looked up again on each event through selectedIndex.
 */
package com.tencent.ttpic.module.editor.actions;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on TextBubbleView. A down picks the bubble and what to do with it (hitTest sets
 * touchMode); moving drags it (1, or 2 once moved) or turns and scales it about its centre (3);
 * lifting deletes it (4), mirrors it (5) or, for a tap meant to edit (2), opens the text editor.
 */
class TouchListener implements View.OnTouchListener {

    final TextBubbleView view;
    private float lastX;
    private float lastY;
    /**
     * Set once the finger strays more than 4 px on either axis from the down point. It separates a
     * tap from a drag.
     */
    private boolean moved;

    TouchListener(TextBubbleView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                view.touchX = x;
                view.touchY = y;
                moved = false;
                // hitTest returns -1 for empty space and sets touchMode as a side effect.
                int index = view.hitTest((int) x, (int) y);
                view.pendingIndex = index;
                if (index >= 0) {
                    view.setAsTop(index);
                    // The bubble is read through selectedIndex, not index. This relies on setAsTop
                    // leaving selectedIndex on the touched bubble.
                    BubbleItem item = view.bubbles.get(view.selectedIndex);
                    view.scaleActive = view.touchMode == 3;
                    // Which flip highlight shows depends on the flip state: 0 or 2 lights the
                    // horizontal one, 1 or 3 the vertical one.
                    view.horizontalActive = view.touchMode == 5 && (item.flipMode == 0 || item.flipMode == 2);
                    view.verticalActive = view.touchMode == 5 && (item.flipMode == 1 || item.flipMode == 3);
                } else {
                    view.setSelectedIndex(-1);
                }
                view.invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                BubbleItem item = selected();
                if (item == null) {
                    break;
                }
                // The test measures from the down point, not the last point. For example, a 5 px
                // sideways drift marks the touch as a drag.
                if (Math.abs(x - view.touchX) > 4 || Math.abs(y - view.touchY) > 4) {
                    moved = true;
                }
                if (view.touchMode == 1 || view.touchMode == 2) {
                    // The bubble moves by the distance since the previous event, e.g. x 100 to 110
                    // moves it 10 px right.
                    item.translate(x - lastX, y - lastY);
                } else if (view.touchMode == 3) {
                    // The handle's old and new points are taken as vectors from the bubble centre.
                    // The ratio of their lengths scales the bubble, and the change in their angles
                    // turns it. From (100, 0) to (0, 200) gives scale 2 and 90 degrees.
                    float fromX = lastX - item.center.x;
                    float fromY = lastY - item.center.y;
                    float toX = x - item.center.x;
                    float toY = y - item.center.y;
                    double from = Math.hypot(fromX, fromY);
                    double to = Math.hypot(toX, toY);
                    // Points within 1 px of the centre are skipped, since the length ratio and the
                    // angle there are unstable.
                    if (from > 1 && to > 1) {
                        // The centre is captured once, so rotateBy turns about the same point as
                        // scaleBy even if scaleBy changes item.center.
                        float cx = item.center.x;
                        float cy = item.center.y;
                        item.scaleBy((float) (to / from), cx, cy);
                        item.rotateBy((float) Math.toDegrees(Math.atan2(toY, toX) - Math.atan2(fromY, fromX)), cx, cy);
                    }
                }
                view.invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                BubbleItem item = selected();
                // Nothing happens on lift unless the down landed on a bubble.
                if (item != null && view.pendingIndex >= 0) {
                    if (view.touchMode == 4) {
                        view.deleteSelected();
                    } else if (view.touchMode == 5) {
                        item.switchFlip();
                        // The flipped bubble's text is laid out again from its BubbleInfo. A
                        // bubble without one keeps its old layout.
                        BubbleInfo info = view.bubbleInfos.get(item.id);
                        if (info != null) {
                            view.layoutBubbleText(info, item);
                        }
                    } else if (view.touchMode == 2 && !moved) {
                        view.dialog = view.showTextEditor(view.getContext(), item.text);
                    }
                }
                view.editActive = false;
                view.scaleActive = false;
                view.horizontalActive = false;
                view.verticalActive = false;
                view.invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                view.editActive = false;
                view.scaleActive = false;
                view.horizontalActive = false;
                view.verticalActive = false;
                view.invalidate();
                break;
            default:
                break;
        }
        // Done after the switch, so a down seeds the point that the first move measures from.
        lastX = x;
        lastY = y;
        return true;
    }

    private BubbleItem selected() {
        int index = view.selectedIndex;
        // Returns null when nothing is selected (-1) or the index is past the end of the list.
        return index >= 0 && index < view.bubbles.size() ? view.bubbles.get(index) : null;
    }
}
