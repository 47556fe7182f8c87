/*
 * Drag-to-select for the sectioned photo grid of LocalClusterPhotoListFragment. onInterceptTouch
 * claims the gesture only when it starts on a photo. onTouchEvent lets that first photo decide
 * whether the drag adds or removes. As the pointer reaches other photos, selectRange applies that
 * action to every photo between the start and current flat indices. The min and max fields
 * remember how far the drag reached, so shrinking it reverses photos no longer covered. reset must
 * run between gestures to clear this state.
 */
package com.tencent.ttpic.module.browser;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.ttpic.logic.model.PicFileStruct;

class PhotoSelectGestureListener implements GestureListener {
	PicFileStruct lastPicture;
	boolean selecting;
	boolean selectionStarted;
	int startGroup;
	int startPosition;
	int startChild;
	int lastGroup;
	int lastPosition;
	int lastChild;
	/**
	 * Start at MIN_VALUE and MAX_VALUE so an unset bound makes its reversal loop in selectRange
	 * run zero times.
	 */
	int maxSelectedPosition;
	int minSelectedPosition;
	int anchorIndex;
	final LocalClusterPhotoListFragment fragment;

	PhotoSelectGestureListener(LocalClusterPhotoListFragment fragment) {
		this.fragment = fragment;
		selecting = false;
		selectionStarted = false;
		startGroup = 0;
		startPosition = 0;
		startChild = -1;
		lastGroup = -1;
		lastPosition = -1;
		lastChild = -1;
		maxSelectedPosition = Integer.MIN_VALUE;
		minSelectedPosition = Integer.MAX_VALUE;
		anchorIndex = 0;
		lastPicture = null;
	}

	@Override
	public boolean onInterceptTouch(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		int position = fragment.listView.pointToPosition((int) x, (int) y);
		if (position == -1) {
			return false;
		}
		ViewGroup childRow = (ViewGroup) fragment.listView.getChildAt(position
				- fragment.listView.getFirstVisiblePosition());
		if (childRow == fragment.headerView) {
			return false;
		}

		int childrenPosition = fragment.getColumnAt(childRow, (int) x, (int) y);
		// A miss (-1) or the row's first child (0) does not start a selection.
		if (childrenPosition == -1 || childrenPosition == 0) {
			return false;
		}

		ViewGroup child = (ViewGroup) childRow.getChildAt(childrenPosition);
		startChild = fragment.getColumnAt(child, (int) x, (int) y);
		startGroup = fragment.getSectionIndex(position);
		// Row within the section: list position minus the section's first row.
		startPosition = position - fragment.sectionStartRows[startGroup];
		lastPicture = fragment.getPicture(startGroup, startPosition, startChild);
		return lastPicture != null;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (lastPicture == null) {
			return;
		}
		BrowserActivity activity = (BrowserActivity) fragment.getActivity();
		if (activity == null) {
			return;
		}
		if (!selectionStarted) {
			// The first picture decides whether the drag selects or deselects
			selectionStarted = true;
			// selecting holds the first photo's prior state, so true means this drag removes;
			// selectRange passes !selecting as its add flag.
			selecting = fragment.isSelected(lastPicture);
			boolean changed;
			if (!selecting) {
				changed = activity.addSelectedAndUpdate(lastPicture);
			} else {
				changed = activity.removeSelectedAndUpdate(lastPicture);
			}
			if (changed) {
				fragment.listView.invalidateViews();
			}
			anchorIndex = fragment.getPhotoIndex(startGroup, startPosition, startChild);
			lastGroup = startGroup;
			lastPosition = startPosition;
			lastChild = startChild;
		}

		float x = event.getX();
		float y = event.getY();
		int position = fragment.listView.pointToPosition((int) x, (int) y);
		if (position == -1) {
			return;
		}

		ViewGroup childRow = (ViewGroup) fragment.listView.getChildAt(position
				- fragment.listView.getFirstVisiblePosition());
		if (childRow == fragment.headerView) {
			return;
		}

		int childrenPosition = fragment.getColumnAt(childRow, (int) x, (int) y);
		if (childrenPosition == -1) {
			return;
		}
		int selectGroup;
		int selectPosition;
		int selectChild;
		// Over the row's first child the target is the section with position and child -1; it
		// counts only if getPicture returns a photo for it.
		if (childrenPosition == 0) {
			selectGroup = fragment.getSectionIndex(position);
			selectPosition = -1;
			selectChild = -1;
		} else {
			ViewGroup child = (ViewGroup) childRow
					.getChildAt(childrenPosition);
			selectChild = fragment.getColumnAt(child, (int) x, (int) y);
			selectGroup = fragment.getSectionIndex(position);
			selectPosition = position - fragment.sectionStartRows[selectGroup];
		}

		// The range is only recomputed when the pointer reaches a photo in a different child, group
		// or row than last time.
		if ((lastGroup != selectGroup || lastPosition != selectPosition || lastChild != selectChild)
				&& fragment.getPicture(selectGroup, selectPosition, selectChild) != null) {
			lastGroup = selectGroup;
			lastPosition = selectPosition;
			lastChild = selectChild;

			int newIndex = fragment.getPhotoIndex(lastGroup, lastPosition, lastChild);
			selectRange(anchorIndex, newIndex);
		}
	}

	/**
	 * Example: anchor 5, drag earlier reached 9, now at 7. Then 5..7 get the drag's action and
	 * 8..9 the opposite. Moving on to 3 then applies the action to 3..5, sets the min to 3 and
	 * reverses 6..9.
	 */
	public void selectRange(int anchor, int newIndex) {
		int minPosition;
		int maxPosition;
		if (newIndex < anchor) {
			minPosition = newIndex;
			maxPosition = anchor;
			if (minSelectedPosition > minPosition) {
				minSelectedPosition = minPosition;
			}

		} else {
			minPosition = anchor;
			maxPosition = newIndex;
			if (maxSelectedPosition < maxPosition) {
				maxSelectedPosition = maxPosition;
			}
		}
		BrowserActivity activity = (BrowserActivity) fragment.getActivity();
		if (activity == null) {
			return;
		}
		for (int i = minPosition; i <= maxPosition; i++) {
			toggleItem(activity, i, !selecting);
		}
		// Restore items that were covered earlier in this drag but are now outside the range
		for (int i = maxPosition + 1; i <= maxSelectedPosition; i++) {
			toggleItem(activity, i, selecting);
		}
		for (int i = minSelectedPosition; i < minPosition; i++) {
			toggleItem(activity, i, selecting);
		}

		fragment.listView.invalidateViews();
	}

	private void toggleItem(BrowserActivity activity, int position,
							boolean shouldAdd) {
		// The flat index from getPhotoIndex is used directly as an index into photoList; null
		// entries are skipped.
		PicFileStruct pic = fragment.photoList.get(position);
		if (pic != null) {
			if (shouldAdd) {
				activity.addSelectedAndUpdate(pic);
			} else {
				activity.removeSelectedAndUpdate(pic);
			}
		}
	}

	@Override
	public void reset() {
		resetSelection();
	}

	/**
	 * Leaves selecting and anchorIndex alone; the next drag's first event overwrites both.
	 */
	protected void resetSelection() {
		startGroup = 0;
		startPosition = 0;
		startChild = -1;
		lastGroup = -1;
		lastPosition = -1;
		lastChild = -1;
		selectionStarted = false;
		lastPicture = null;
		maxSelectedPosition = Integer.MIN_VALUE;
		minSelectedPosition = Integer.MAX_VALUE;
	}
}
