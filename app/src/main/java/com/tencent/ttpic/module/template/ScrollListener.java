/*
 * Watches grid scrolling to move the "new templates" indicator out of the header. While the grid
 * is at its top, it checks whether the first view of the second row has risen past the header
 * button. When it has, it runs the fragment's indicator animation once and marks the tab in
 * TemplateActivity.pageTemplates. Once scrolling stops beyond the header placeholders, it hides
 * the header's indicator.
 */
package com.tencent.ttpic.module.template;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.StaggeredGridView;

class ScrollListener implements StaggeredGridView.OnScrollListener {
    final TemplateGridFragment fragment;

    /**
     * Set when the animation starts and never cleared, so each listener animates at most once; the
     * fragment installs a new listener on every load.
     */
    private boolean animated;
    /**
     * Last first-visible position seen in onScroll, read by onScrollStateChanged.
     */
    private int firstVisibleItem;

    ScrollListener(TemplateGridFragment fragment) {
        this.fragment = fragment;
        animated = false;
        firstVisibleItem = 0;
    }

    /**
     * 滚动状态改变监听
     */
    @Override
    public void onScrollStateChanged(StaggeredGridView view, int scrollState) {
        // Scroll state 0 is treated as idle; the indicator is hidden only after the animation ran
        // and the header placeholders have scrolled out of view.
        if (animated && scrollState == 0 && firstVisibleItem >= fragment.gridView.getPlaceHolderSize()) {
            View header = fragment.gridView.getHeaderView();
            View indicatorView = header.findViewById(R.id.indicator_container);
            if (indicatorView != null) {
                indicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 滚动事件监听
     */
    @Override
    public void onScroll(StaggeredGridView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            View firstView = view.getChildAt(0);
            if (firstView != null) {
                View btn = firstView.findViewById(R.id.btn);
                View nextRowView = view.getChildAt(fragment.columnCount);
                // The child at index columnCount is the first view of the second row. With a first
                // view 300 px high and the button at top 200, this fires once that row's top drops
                // below 100.
                if (btn != null && nextRowView != null && nextRowView.getTop() < firstView.getHeight() - btn.getTop() && !animated) {
                    animated = true;
                    fragment.animateIndicator(firstView, btn);
                    ((TemplateActivity) fragment.getActivity()).pageTemplates.put(fragment.position, true);
                }
            }
        }

        this.firstVisibleItem = firstVisibleItem;
    }
}
