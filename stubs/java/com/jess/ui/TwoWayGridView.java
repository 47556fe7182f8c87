/*
 * Builds a new view for every adapter item whenever the data, the row count or the row height
 * change, and always passes a null convertView to the adapter. The library's grid instead reuses
 * item views as it scrolls.
 */
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the TwoWayGridView library's grid (com.jess.ui.TwoWayGridView), used here as a
 * horizontal grid: every item of its adapter is laid out in columns of numRows rows of rowHeight
 * in a horizontal scroller, rebuilt when the adapter's data change, and a tap on an item is an
 * item click.
 */
public class TwoWayGridView extends AdapterView<ListAdapter> {

    private final HorizontalScrollView scroller;
    private final LinearLayout columns;
    private ListAdapter adapter;
    private int numRows = 1;
    private int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final GestureDetector tapDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(columns, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addViewInLayout(scroller, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionAt(e.getX() + scroller.getScrollX(), e.getY());
                if (position != INVALID_POSITION) {
                    performItemClick(itemAt(position), position, adapter.getItemId(position));
                }
                return false;
            }
        });
        tapDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    public int getNumRows() {
        return numRows;
    }

    public void setNumRows(int numRows) {
        this.numRows = Math.max(1, numRows);
        fillItems();
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        fillItems();
    }

    /** Lays the items out top to bottom, then left to right. */
    private void fillItems() {
        columns.removeAllViews();
        int count = adapter != null ? adapter.getCount() : 0;
        LinearLayout column = null;
        for (int i = 0; i < count; i++) {
            if (i % numRows == 0) {
                column = new LinearLayout(getContext());
                column.setOrientation(LinearLayout.VERTICAL);
                columns.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            View item = adapter.getView(i, null, column);
            column.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
        }
    }

    private int positionAt(float x, float y) {
        for (int c = 0; c < columns.getChildCount(); c++) {
            ViewGroup column = (ViewGroup) columns.getChildAt(c);
            if (x < column.getLeft() || x >= column.getRight()) {
                continue;
            }
            for (int r = 0; r < column.getChildCount(); r++) {
                View item = column.getChildAt(r);
                if (y >= item.getTop() && y < item.getBottom()) {
                    return c * numRows + r;
                }
            }
        }
        return INVALID_POSITION;
    }

    private View itemAt(int position) {
        return ((ViewGroup) columns.getChildAt(position / numRows)).getChildAt(position % numRows);
    }

    private View columnOf(int position) {
        return columns.getChildAt(position / numRows);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public View getSelectedView() {
        // Nothing tracks a selection here, so this is always null. The library's grid returns the
        // selected item's view.
        return null;
    }

    /** Scrolls the item's column to the left edge, once the items are laid out. */
    @Override
    public void setSelection(final int position) {
        // The library's grid also makes position the selected item, but this only scrolls to it.
        post(new Runnable() {
            @Override
            public void run() {
                View column = columnOf(position);
                if (column != null) {
                    scroller.scrollTo(column.getLeft(), 0);
                }
            }
        });
    }

    /** Scrolls just far enough to show the item's whole column. */
    public void smoothScrollToPosition(int position) {
        View column = columnOf(position);
        if (column == null) {
            return;
        }
        int left = scroller.getScrollX();
        if (column.getLeft() < left) {
            scroller.smoothScrollTo(column.getLeft(), 0);
        } else if (column.getRight() > left + scroller.getWidth()) {
            scroller.smoothScrollTo(column.getRight() - scroller.getWidth(), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(scroller, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(scroller.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(scroller.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        scroller.layout(0, 0, right - left, bottom - top);
    }
}
