/*
 * Routes taps on the frame list. The first entry goes to the host's more-button handler; any other
 * entry selects that frame through the panel and, if it is partly hidden, scrolls it into view.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Rect;
import android.view.View;

import com.tencent.ttpic.util.view.ViewHolder;

import it.sephiroth.android.library.widget.AdapterView;

class FrameItemClickListener implements AdapterView.OnItemClickListener {

    final FramePanel panel;

    FrameItemClickListener(FramePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Passes along whether the first entry's indicator view is visible at the moment of the
        // tap.
        if (position == 0) {
            ViewHolder vh = (ViewHolder) v.getTag();
            boolean prev = vh.indicatorView.getVisibility() == View.VISIBLE;
            this.panel.listener.onClickMoreButton("frame", prev);
        } else {
            this.panel.selectItem(position);
            // Reset after each selection.
            this.panel.itemClicked = false;
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            int visibleWidth = rect.width();
            int fullWidth = v.getWidth();
            int left = rect.left;
            // scroll a partly hidden item fully into view
            if (visibleWidth < fullWidth) {
                // Worked example: an item 200 px wide with 120 px visible and its left edge at 40
                // scrolls by -200. With its left edge at 300 it scrolls by +200. Either scroll
                // takes 500 ms.
                int dx = left <= fullWidth ? -fullWidth : fullWidth;
                this.panel.listView.smoothScrollBy(dx, 500);
            }
        }

    }
}
