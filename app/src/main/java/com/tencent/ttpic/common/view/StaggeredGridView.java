/*
 * Lays out adapter views in columns of differing heights and scrolls them by hand. Changes to the
 * adapter, header, column count or width go through resetLayout, which drops every placement and
 * asks for a layout. layoutChildren then places positions lazily from the top, only until the
 * columns reach the bottom of the viewport, and attaches the views that overlap it. Touch drags
 * and Scroller flings both move scrollOffset through scrollContentBy, which lays the children out
 * again. slots, columnBottoms, activeViews, scrapViews and scrollOffset are shared by all these
 * paths and stay consistent only if placement runs in grid order.
 */
package com.tencent.ttpic.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid whose items keep their own heights: each item goes into the column
 * that ends highest. An optional header spans all columns and takes grid position 0, so adapter
 * position p is grid position p + getPlaceHolderSize(). Only the items in view are children, in
 * grid order; the others are recycled by view type.
 */
public class StaggeredGridView extends ViewGroup {

    /**
     * position is the grid position, so with a header the first adapter item is 1; id is -1 for
     * the header.
     */
    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    /**
     * In onScroll, firstVisibleItem is the lowest visible grid position (0 when nothing is
     * visible), and totalItemCount includes the header.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(StaggeredGridView view, int scrollState);

        void onScroll(StaggeredGridView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private ListAdapter adapter;
    /**
     * Any data change discards every placement, so the next layout places positions again from the
     * top; scrollOffset is kept and clamped there.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetLayout();
        }

        @Override
        public void onInvalidated() {
            resetLayout();
        }
    };
    /**
     * setColumnCount raises values below 1 to 1, so columnWidth never divides by zero.
     */
    private int columnCount = 2;
    private View headerView;
    private View emptyView;
    private Drawable selector;
    private OnItemClickListener itemClickListener;
    private OnScrollListener scrollListener;

    /** Laid-out grid positions: top edge (content coordinates), height and column (-1 spans). */
    private final List<int[]> slots = new ArrayList<int[]>();
    /**
     * Content y of the bottom of each column after the placed slots. It starts empty, so nothing
     * is laid out before the first resetLayout.
     */
    private int[] columnBottoms = new int[0];
    private final SparseArray<View> activeViews = new SparseArray<View>();
    /**
     * Keyed by view type; the header's type is -1, but the header itself is never added here.
     */
    private final SparseArray<List<View>> scrapViews = new SparseArray<List<View>>();
    /**
     * Content y shown at the top of the padded area; kept within 0..maxScroll after each layout.
     */
    private int scrollOffset;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downY;
    private float lastY;
    private boolean dragging;
    private View pressedChild;

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Old views and scrap are dropped so views of the previous adapter are not handed to the
        // new one as convertView.
        removeAllViewsInLayout();
        activeViews.clear();
        scrapViews.clear();
        scrollOffset = 0;
        resetLayout();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        resetLayout();
    }

    public void setHeaderView(View header) {
        if (headerView != null && headerView.getParent() == this) {
            removeViewInLayout(headerView);
        }
        // A header moves every adapter item down one grid position, so all placements are redone.
        activeViews.remove(0);
        headerView = header;
        resetLayout();
    }

    public View getHeaderView() {
        return headerView;
    }

    /** How many grid positions come before the adapter's items: 1 with a header, else 0. */
    public int getPlaceHolderSize() {
        return headerView != null ? 1 : 0;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setSelector(int resId) {
        selector = getResources().getDrawable(resId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Grid positions: header plus adapter items, 0 with neither.
     */
    private int getItemCount() {
        return getPlaceHolderSize() + (adapter != null ? adapter.getCount() : 0);
    }

    private void resetLayout() {
        slots.clear();
        // The column bottoms return to 0, so placement restarts at the top of the content.
        columnBottoms = new int[columnCount];
        // Views of the old layout are recycled; the header is kept as it is.
        for (int i = 0; i < activeViews.size(); i++) {
            View v = activeViews.valueAt(i);
            if (v != headerView) {
                removeViewInLayout(v);
                addScrap(activeViews.keyAt(i), v);
            }
        }
        // With no active views, layoutChildren obtains every view again through the scrap.
        activeViews.clear();
        updateEmptyView();
        requestLayout();
        invalidate();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A null adapter counts as empty even when a header is set, and the grid hides itself in
        // favour of the empty view.
        boolean empty = adapter == null || adapter.isEmpty();
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    private int viewType(int position) {
        // The header gets -1 so it never shares a scrap list with adapter types, which a
        // ListAdapter numbers from 0.
        return position < getPlaceHolderSize() ? -1 : adapter.getItemViewType(position - getPlaceHolderSize());
    }

    private void addScrap(int position, View v) {
        int type = viewType(position);
        List<View> list = scrapViews.get(type);
        if (list == null) {
            list = new ArrayList<View>();
            scrapViews.put(type, list);
        }
        list.add(v);
    }

    /** The view for a grid position, from the active views, the scrap or the adapter. */
    private View obtainView(int position) {
        View v = activeViews.get(position);
        if (v != null) {
            return v;
        }
        if (position < getPlaceHolderSize()) {
            return headerView;
        }
        List<View> scrap = scrapViews.get(viewType(position));
        // Reuses the last scrapped view of the same type, or passes null so the adapter creates
        // one.
        View convertView = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1) : null;
        v = adapter.getView(position - getPlaceHolderSize(), convertView, this);
        // measureItem reads lp.height and attaching needs params, so a view without them gets the
        // defaults.
        if (v.getLayoutParams() == null) {
            v.setLayoutParams(generateDefaultLayoutParams());
        }
        return v;
    }

    private int columnWidth() {
        // Integer division: a width of 725 over 2 columns gives 362 each, leaving 1 pixel unused
        // at the right.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columnCount;
    }

    private void measureItem(View v, boolean spanned) {
        int width = spanned ? getWidth() - getPaddingLeft() - getPaddingRight() : columnWidth();
        LayoutParams lp = v.getLayoutParams();
        // Only a positive fixed height is exact; MATCH_PARENT and WRAP_CONTENT both let the item
        // choose its height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    /** Places the next grid position under the column that ends highest. */
    private void placeNext(View v) {
        // The position is the next unplaced one, so callers must place views strictly in grid
        // order.
        int position = slots.size();
        boolean spanned = position < getPlaceHolderSize();
        measureItem(v, spanned);
        int height = v.getMeasuredHeight();
        if (spanned) {
            // The spanning header starts below the tallest column and lines every column up under
            // itself.
            int top = maxBottom();
            slots.add(new int[] {top, height, -1});
            for (int c = 0; c < columnCount; c++) {
                columnBottoms[c] = top + height;
            }
        } else {
            int column = 0;
            // Strict comparison gives ties to the lowest column: bottoms {300, 250, 250} pick
            // column 1.
            for (int c = 1; c < columnCount; c++) {
                if (columnBottoms[c] < columnBottoms[column]) {
                    column = c;
                }
            }
            slots.add(new int[] {columnBottoms[column], height, column});
            columnBottoms[column] += height;
        }
    }

    private int maxBottom() {
        int bottom = 0;
        for (int b : columnBottoms) {
            bottom = Math.max(bottom, b);
        }
        return bottom;
    }

    private int minBottom() {
        int bottom = Integer.MAX_VALUE;
        for (int b : columnBottoms) {
            bottom = Math.min(bottom, b);
        }
        // With no columns the sentinel is not returned; 0 is.
        return columnBottoms.length == 0 ? 0 : bottom;
    }

    private int viewportHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScroll() {
        // Counts only placed content, so it grows as more positions are placed: 1200 placed over
        // an 800 viewport gives 400.
        return Math.max(0, maxBottom() - viewportHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size straight from the specs; children are measured during layout, not here.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // New width means new column widths and item heights, so placements are redone; a height
        // change only needs a layout.
        if (w != oldw) {
            resetLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /** Lays out the grid positions in view at the current scroll offset. */
    private void layoutChildren() {
        int count = getItemCount();
        // Also stops until resetLayout has sized columnBottoms to match columnCount.
        if (getWidth() == 0 || columnBottoms.length != columnCount) {
            return;
        }
        int viewBottom = scrollOffset + viewportHeight();
        // Positions are placed in order until every column reaches past the bottom of the view.
        while (slots.size() < count && minBottom() < viewBottom) {
            int position = slots.size();
            View v = obtainView(position);
            placeNext(v);
            // Newly placed views become active so the visibility pass below reuses them instead of
            // obtaining another.
            activeViews.put(position, v);
        }
        // The offset is clamped only after placing, because scrollContentBy may have moved past
        // the content placed so far.
        scrollOffset = Math.min(scrollOffset, maxScroll());
        viewBottom = scrollOffset + viewportHeight();

        SparseArray<View> visible = new SparseArray<View>();
        for (int position = 0; position < slots.size(); position++) {
            int[] slot = slots.get(position);
            // A slot is visible when it overlaps the viewport: top 700, height 200 and offset 850
            // gives bottom 900 > 850.
            if (slot[0] + slot[1] > scrollOffset && slot[0] < viewBottom) {
                visible.put(position, obtainView(position));
            }
        }
        List<View> attached = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            attached.add(getChildAt(i));
        }
        // Every child is detached; those still visible are reattached below, in grid order, and
        // the rest are removed.
        detachAllViewsFromParent();
        for (View v : attached) {
            if (visible.indexOfValue(v) < 0) {
                removeDetachedView(v, false);
            }
        }
        for (int i = 0; i < activeViews.size(); i++) {
            View v = activeViews.valueAt(i);
            // Active views that left the viewport go to the scrap for reuse by later passes; the
            // header stays out of it.
            if (visible.get(activeViews.keyAt(i)) != v && v != headerView) {
                addScrap(activeViews.keyAt(i), v);
            }
        }
        for (int i = 0; i < visible.size(); i++) {
            int position = visible.keyAt(i);
            View v = visible.valueAt(i);
            int[] slot = slots.get(position);
            if (attached.contains(v)) {
                attachViewToParent(v, -1, v.getLayoutParams());
            } else {
                addViewInLayout(v, -1, v.getLayoutParams(), true);
            }
            // A view whose height no longer matches its slot is measured again, but the slot and
            // its neighbours keep their places.
            if (v.isLayoutRequested() || v.getMeasuredHeight() != slot[1]) {
                measureItem(v, slot[2] == -1);
            }
            // Content to view coordinates: column 1 of width 360 gives left 360; slot top 1200 at
            // offset 1000 gives top 200.
            int left = getPaddingLeft() + (slot[2] == -1 ? 0 : slot[2] * columnWidth());
            int top = getPaddingTop() + slot[0] - scrollOffset;
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
        activeViews.clear();
        for (int i = 0; i < visible.size(); i++) {
            activeViews.put(visible.keyAt(i), visible.valueAt(i));
        }
        if (scrollListener != null) {
            // SparseArray keys are sorted, so key 0 is the lowest visible position.
            int first = visible.size() > 0 ? visible.keyAt(0) : 0;
            scrollListener.onScroll(this, first, visible.size(), count);
        }
        invalidate();
    }

    private void scrollContentBy(int dy) {
        // While positions remain unplaced, the upper bound is stretched by dy so scrolling can
        // pass the placed content: offset 380, maxScroll 400, dy 50 gives 430, and layoutChildren
        // then places more and clamps.
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll() + (slots.size() < getItemCount() ? dy : 0)));
        if (target != scrollOffset) {
            scrollOffset = target;
            layoutChildren();
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int before = scrollOffset;
            // Moves by the gap between the scroller's y and the current offset, so the scroller
            // drives the same clamped path as a drag.
            scrollContentBy(scroller.getCurrY() - scrollOffset);
            // No movement while the scroller wants elsewhere means an end was hit; aborting lets
            // the next call report IDLE.
            if (scrollOffset == before && scroller.getCurrY() != before) {
                scroller.abortAnimation();
            }
            postInvalidate();
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        // Children receive the gesture until it passes the touch slop and becomes a drag.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    /** Drags and flings scroll the grid; a tap that did not drag clicks the item under it. */
    private void trackTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downY = lastY = ev.getY();
                dragging = false;
                // Remembered for the pressed selector and for a click on release.
                pressedChild = childAt(ev.getX(), ev.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger has moved more than the slop from where it
                // went down; the press is dropped.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    pressedChild = null;
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (dragging) {
                    // A finger moving up gives a positive dy, moving the content up.
                    scrollContentBy((int) (lastY - ev.getY()));
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The content moves against the finger, so the velocity is negated; the
                        // huge upper bound is cut short by computeScroll when the end is hit.
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, Integer.MAX_VALUE / 2);
                        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                        postInvalidate();
                    } else {
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else if (pressedChild != null) {
                    performItemClick(pressedChild);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                endTouch();
                break;
        }
    }

    private void endTouch() {
        dragging = false;
        pressedChild = null;
        velocityTracker.recycle();
        velocityTracker = null;
        invalidate();
    }

    private View childAt(float x, float y) {
        // Searches from the last child so the topmost drawn child wins.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void performItemClick(View child) {
        // The grid position comes from activeViews; a child not found there gets no click.
        int index = activeViews.indexOfValue(child);
        if (index < 0 || itemClickListener == null) {
            return;
        }
        int position = activeViews.keyAt(index);
        long id = position < getPlaceHolderSize() ? -1 : adapter.getItemId(position - getPlaceHolderSize());
        child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        itemClickListener.onItemClick(this, child, position, id);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The selector is drawn after the children so it lies on top of the pressed item.
        super.dispatchDraw(canvas);
        if (pressedChild != null && selector != null) {
            selector.setBounds(pressedChild.getLeft(), pressedChild.getTop(), pressedChild.getRight(),
                    pressedChild.getBottom());
            selector.setState(PRESSED_ENABLED_STATE_SET);
            selector.draw(canvas);
        }
    }
}
