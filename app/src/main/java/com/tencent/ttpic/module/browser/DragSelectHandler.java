/*
 * Implements drag-to-select in the photo grid. onInterceptTouch claims a gesture only when the
 * press lands on a photo and records that photo, its flat index and its row. On the first move,
 * onTouchEvent toggles that photo, and later moves within the same row select the range from the
 * start to the current cell. Selection itself lives in BrowserActivity through
 * addSelectedAndUpdate and removeSelectedAndUpdate, while this class tracks only indices until
 * reset clears them.
 */
package com.tencent.ttpic.module.browser;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tencent.ttpic.logic.model.PicFileStruct;

class DragSelectHandler implements GestureListener {

    final LocalClusterPhotoListFragment fragment;
    boolean dragging;
    /**
     * Holds whether the first touched photo was already selected; the range is then set to the
     * opposite state.
     */
    boolean selecting;
    int startIndex; //光标按下时记录点击的光标的位置
    int lastIndex; //上一次拖动的光标的位置
    int touchedRow; //光标按下时记录点击的行的位置
    PicFileStruct touchedPhoto; //光标按下时记录点击的对象
    /**
     * minIndex and maxIndex hold the farthest index the drag has reached in each direction, so
     * cells dropped from a shrinking range can be set back.
     */
    int minIndex = Integer.MAX_VALUE; //最小的已被选择的index
    int maxIndex = Integer.MIN_VALUE; //最大的已被选择的index

    DragSelectHandler(LocalClusterPhotoListFragment fragment) {
        this.fragment = fragment;
        dragging = false;
        selecting = false;
        maxIndex = Integer.MIN_VALUE;
        minIndex = Integer.MAX_VALUE;
        startIndex = -1;
        lastIndex = -1;
        touchedRow = -1;
        touchedPhoto = null;
    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int row = fragment.listView.pointToPosition((int) x, (int) y);
        if (row == AdapterView.INVALID_POSITION) {
            return false;
        }

        // ListView children are indexed from the first visible position, not by adapter position.
        ViewGroup rowitem = (ViewGroup) fragment.listView.getChildAt(row - fragment.listView.getFirstVisiblePosition());
        if (rowitem == fragment.headerView) {
            return false;
        }

        int column = fragment.getColumnAt(rowitem, (int) x, (int) y);
        // A column of -1 means no column was hit, and column 0 also declines the gesture.
        if (column == -1 || column == 0) {
            return false;
        }

        ViewGroup cell = (ViewGroup) rowitem.getChildAt(column);
        int cellInGridIndex = fragment.getColumnAt(cell, (int) x, (int) y);
        // Flat index is row times columnCount plus the column found inside the hit child; for
        // example, row 2, 4 columns and column 1 give 9.
        startIndex = row * fragment.columnCount + cellInGridIndex;
        if (startIndex >= fragment.photoList.size()) {
            return false;
        }

        touchedPhoto = fragment.photoList.get(startIndex);
        if (touchedPhoto == null) {
            return false;
        }

        touchedRow = row;
        return true;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        BrowserActivity activity = (BrowserActivity) fragment.getActivity();
        if (activity == null) {
            return;
        }

        boolean changed = false;
        // The first move toggles the pressed photo and records its earlier state in selecting; a
        // redraw happens only when the activity reports a change.
        if (!dragging) { //第一次拖动
            dragging = true;
            selecting = fragment.isSelected(touchedPhoto);
            if (!selecting) {
                changed = activity.addSelectedAndUpdate(touchedPhoto);
            } else {
                changed = activity.removeSelectedAndUpdate(touchedPhoto);
            }
            if (changed) {
                fragment.listView.invalidateViews();
            }

            lastIndex = startIndex;
        }

        float x = event.getX();
        float y = event.getY();
        int row = fragment.listView.pointToPosition((int) x, (int) y);
        if (row == AdapterView.INVALID_POSITION) {
            return;
        }

        // Moves that leave the row where the press began are ignored.
        if (touchedRow != row) {
            return;
        }

        ViewGroup rowitem = (ViewGroup) fragment.listView.getChildAt(row - fragment.listView.getFirstVisiblePosition());
        if (rowitem == fragment.headerView) {
            return;
        }

        int column = fragment.getColumnAt(rowitem, (int) x, (int) y);
        if (column == -1 || column == 0) {
            return;
        }

        ViewGroup cell = (ViewGroup) rowitem.getChildAt(column);
        int cellInGridIndex = fragment.getColumnAt(cell, (int) x, (int) y);
        int index = row * fragment.columnCount + cellInGridIndex;
        if (index >= fragment.photoList.size()) {
            return;
        }
        // Staying over the same cell causes no new work.
        if (index == lastIndex) {
            return;
        }
        lastIndex = index;
        selectRange(startIndex, lastIndex);
    }

    /**
     * Sets start to end, in either order, to !selecting, and sets cells outside it up to the
     * recorded extremes back to selecting. For example, start 5 dragged to 8 and then back to 6
     * sets 5 to 6 and restores 7 to 8.
     */
    public void selectRange(int start, int end) {
        int effectStart;
        int effectEnd;
        if (end < start) {
            effectStart = end;
            effectEnd = start;
            if (minIndex > effectStart) {
                minIndex = effectStart;
            }
        } else {
            effectStart = start;
            effectEnd = end;
            if (maxIndex < effectEnd) {
                maxIndex = effectEnd;
            }
        }

        BrowserActivity activity = (BrowserActivity) fragment.getActivity();
        if (activity == null) {
            return;
        }

        for (int i = effectStart; i <= effectEnd; ++i) {
            setPhotoSelected(activity, i, !selecting);
        }
        for (int i = effectEnd + 1; i <= maxIndex; ++i) {
            setPhotoSelected(activity, i, selecting);
        }
        for (int i = minIndex; i < effectStart; ++i) {
            setPhotoSelected(activity, i, selecting);
        }
        fragment.listView.invalidateViews();
    }

    /**
     * Null entries are skipped; the index must lie within photoList.
     */
    private void setPhotoSelected(BrowserActivity activity, int index, boolean state) {
        PicFileStruct selectedPhoto = fragment.photoList.get(index);
        if (selectedPhoto == null) {
            return;
        }
        if (state) {
            activity.addSelectedAndUpdate(selectedPhoto);
        } else {
            activity.removeSelectedAndUpdate(selectedPhoto);
        }
    }

    @Override
    public void reset() {
        resetDrag();
    }

    /**
     * selecting is left as it is, because the next first move overwrites it.
     */
    protected void resetDrag() {
        startIndex = -1;
        lastIndex = -1;
        dragging = false;
        touchedPhoto = null;
        touchedRow = -1;
        maxIndex = Integer.MIN_VALUE;
        minIndex = Integer.MAX_VALUE;
    }
}
