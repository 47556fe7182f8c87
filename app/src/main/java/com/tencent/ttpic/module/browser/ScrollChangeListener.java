/*
 * On each scroll of the anchor's window, this recomputes the popup's screen position from the
 * anchor and the popup's margins, then moves the popup there.
 */
package com.tencent.ttpic.module.browser;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Keeps a showing bubble popup on its anchor while the anchor's window scrolls.
 */
class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
    final BubblePopupWindow popup;

    ScrollChangeListener(BubblePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onScrollChanged() {
        // The anchor reference may be absent or already cleared; either case leaves the popup
        // where it is.
        View anchor = popup.anchorScrollRef != null ? (View) popup.anchorScrollRef.get() : null;
        if (anchor != null && popup.isShowing() && popup.popupView != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.popupView.getLayoutParams();
            popup.updatePosition(anchor, params, popup.marginX, popup.marginY);
            // Width and height of -1 keep the popup's current size, and force true applies the new
            // x and y even if they look unchanged.
            popup.update(params.x, params.y, -1, -1, true);
        }
    }
}
