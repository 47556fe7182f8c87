/*
 * Builds and keeps a view for every adapter item at once, with no recycling and no lazy layout,
 * unlike the library, which lays out only the items on screen and reuses views that scroll off.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the HListView library's AbsHListView (it.sephiroth.android.library.widget): lays
 * out every item of its adapter side by side in a horizontal scroller, rebuilds them when the
 * adapter's data change, keeps one checked item in single choice mode and turns a tap on an item
 * into an item click.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /** Layout parameters of an item view. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final HorizontalScrollView scroller;
    private final LinearLayout strip;
    private ListAdapter adapter;
    private int[] itemTypes = new int[0];
    private int choiceMode;
    private int checkedPosition = INVALID_POSITION;
    private int selectorRes;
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

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionAt(e.getX() + scroller.getScrollX());
                if (position != INVALID_POSITION) {
                    performItemClick(strip.getChildAt(position), position, adapter.getItemId(position));
                }
                return false;
            }
        });
        // Long press is switched off and nothing else turns a press into an item long click, so
        // item long-click listeners never fire here, unlike the library, which reports long
        // clicks.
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

    /** Makes one view per item, handing each old view back to the adapter when its type fits. */
    private void fillItems() {
        View[] old = new View[strip.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = strip.getChildAt(i);
        }
        strip.removeAllViews();
        int count = adapter != null ? adapter.getCount() : 0;
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = adapter.getItemViewType(i);
            View convert = i < old.length && itemTypes[i] == types[i] ? old[i] : null;
            View item = adapter.getView(i, convert, strip);
            if (selectorRes != 0 && item.getBackground() == null) {
                item.setBackgroundResource(selectorRes);
            }
            strip.addView(item);
        }
        itemTypes = types;
        showChecked();
    }

    private int positionAt(float x) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View item = strip.getChildAt(i);
            if (x >= item.getLeft() && x < item.getRight()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (choiceMode == 1) {
            setItemChecked(position, true);
        }
        return super.performItemClick(view, position, id);
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Records the check in any choice mode, none included, and keeps at most one checked item,
     * unlike the library, which ignores this call in choice mode none and can hold several checks
     * in multiple choice mode.
     */
    public void setItemChecked(int position, boolean checked) {
        if (checked) {
            checkedPosition = position;
        } else if (checkedPosition == position) {
            checkedPosition = INVALID_POSITION;
        }
        showChecked();
    }

    /**
     * Gives the stored position whatever the choice mode, where the library gives INVALID_POSITION
     * unless single choice mode is on.
     */
    public int getCheckedItemPosition() {
        return checkedPosition;
    }

    private void showChecked() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View item = strip.getChildAt(i);
            if (item instanceof Checkable) {
                ((Checkable) item).setChecked(i == checkedPosition);
            } else {
                item.setActivated(i == checkedPosition);
            }
        }
    }

    /** The drawable behind items that have no background of their own. */
    public void setSelector(int resId) {
        // Items that already have a background get no selector here, unlike the library, which
        // draws the selector itself over any item.
        selectorRes = resId;
        fillItems();
    }

    public void smoothScrollBy(int distance, int duration) {
        // duration is ignored and the scroller uses its own speed, unlike the library, which
        // scrolls over the given time.
        scroller.smoothScrollBy(distance, 0);
    }

    /** Scrolls just far enough to show the whole item. */
    public void smoothScrollToPosition(final int position) {
        View item = strip.getChildAt(position);
        if (item == null) {
            return;
        }
        int left = scroller.getScrollX();
        if (item.getLeft() < left) {
            scroller.smoothScrollTo(item.getLeft(), 0);
        } else if (item.getRight() > left + scroller.getWidth()) {
            scroller.smoothScrollTo(item.getRight() - scroller.getWidth(), 0);
        }
    }

    /** Scrolls the item to the left edge, once the items are laid out. */
    public void setSelection(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View item = strip.getChildAt(position);
                if (item != null) {
                    scroller.scrollTo(item.getLeft(), 0);
                }
            }
        });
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
