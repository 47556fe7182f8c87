/*
 * Root view of the bubble popup, sharing package fields of its BubblePopupWindow. Back presses and
 * touches outside its bounds dismiss the popup, accessibility events go to the anchor when one is
 * set, and the drawable state gains the above-anchor flag from aboveAnchor. After each touch
 * dispatch it finds the pressed view inside the anchor. When that view changes, it rewrites the
 * three arrow offset setters and redraws contentContainer.
 */
package com.tencent.ttpic.module.browser;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class BubblePopupWindow$PopupViewContainer extends FrameLayout {
		View anchorChild;
		BubblePopupWindow popup;

		protected BubblePopupWindow$PopupViewContainer(Context context, BubblePopupWindow popup) {
			super(context);
			this.popup = popup;
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			// One extra slot is requested so mergeDrawableStates has room for STATE_ABOVE_ANCHOR;
			// this runs only when the drawable state is rebuilt.
			if (popup.aboveAnchor) {
				final int[] drawableState = super.onCreateDrawableState(
						extraSpace + 1);
				mergeDrawableStates(drawableState, BubblePopupWindow.STATE_ABOVE_ANCHOR);
				return drawableState;
			} else {
				return super.onCreateDrawableState(extraSpace);
			}
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (getKeyDispatcherState() == null) {
					return super.dispatchKeyEvent(event);
				}

				// The first DOWN (repeat count 0) starts tracking and is consumed; only an UP that
				// was tracked and not canceled dismisses, and anything else goes to the
				// superclass.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null) {
						state.startTracking(event, this);
					}
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null && state.isTracking(event)
							&& !event.isCanceled()) {
						popup.dismiss();
						return true;
					}
				}
				return super.dispatchKeyEvent(event);
			} else {
				return super.dispatchKeyEvent(event);
			}
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (popup.touchInterceptor != null
					&& popup.touchInterceptor.onTouch(this, ev)) {
				return true;
			}
			boolean ret = super.dispatchTouchEvent(ev);
			// Read after normal dispatch so pressed states reflect this event; the work below runs
			// only when the pressed view differs from last time, including a change to or from
			// none.
			View anchorChildTemp = findPressedChild(popup.anchorView);
			if (anchorChild != null || anchorChildTemp != null) {
				if (anchorChild != anchorChildTemp) {
					anchorChild = anchorChildTemp;
					if (anchorChild != null) {
						// Bounds of the pressed child, first relative to the anchor, then to the content container
						anchorChild.getDrawingRect(popup.drawingRect);
						offsetRectToParent(anchorChild,popup.anchorView,popup.drawingRect);
						// Left 0 or right equal to the anchor width means the pressed view touches
						// that anchor edge; a right-edge view uses the popup view's width, and
						// non-edge sides are remeasured in contentContainer coordinates. Example:
						// a view at 40..120 there with arrowDown's left at 30 gives down offsets
						// 10..90.
						boolean leftOverflow = (popup.drawingRect.left == 0);
						int overflowLeft = 0;
						int overflowRight = 0;
						boolean rightOverflow = (popup.drawingRect.right == popup.anchorView.getWidth());
						if (rightOverflow) {
							overflowRight = popup.popupView.getWidth();
						}
						if (!leftOverflow || !rightOverflow) {
							anchorChild.getDrawingRect(popup.drawingRect);
							offsetRectToParent(anchorChild,popup.contentContainer,popup.drawingRect);
							if (!leftOverflow) {
								overflowLeft = popup.drawingRect.left;
							}
							if (!rightOverflow) {
								overflowRight = popup.drawingRect.right;
							}
						}

						popup.arrowOffsetsAll.setOffsets(overflowLeft, overflowRight);
						popup.arrowOffsetsDown.setOffsets(overflowLeft - popup.arrowDown.getLeft(),
								overflowRight - popup.arrowDown.getLeft());
						popup.arrowOffsetsUp.setOffsets(overflowLeft - popup.arrowUp.getLeft(),
								overflowRight - popup.arrowUp.getLeft());
					} else {
						popup.arrowOffsetsAll.setOffsets(0, 0);
						popup.arrowOffsetsDown.setOffsets(0, 0);
						popup.arrowOffsetsUp.setOffsets(0, 0);
					}

					popup.contentContainer.invalidate();
				}
			}
			return ret;
		}

		/**
		 * Walks up getParent(), adding each view's top and left to rect, until it reaches stop;
		 * the walk ends only there, so stop must be child or one of its ancestors.
		 */
		private void offsetRectToParent(View child, View stop,Rect rect){
			if(child!=stop){
				rect.top+=child.getTop();
				rect.bottom+=child.getTop();
				rect.left+=child.getLeft();
				rect.right+=child.getLeft();
				offsetRectToParent((View)child.getParent(), stop, rect);
			}
		}
		private View findPressedChild(View view) {
			if (!view.isPressed()) {
				if (view instanceof ViewGroup) {
					ViewGroup v = (ViewGroup) view;
					for (int i = 0; i < v.getChildCount(); i++) {
						View p = findPressedChild(v.getChildAt(i));
						if (p != null) {
							return p;
						}
					}
				}
				return null;
			}
			return view;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// A DOWN outside the container's own bounds, such as x of -5, or an ACTION_OUTSIDE
			// event dismisses the popup and consumes the event.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
				popup.dismiss();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				popup.dismiss();
				return true;
			} else {
				return super.onTouchEvent(event);
			}
		}

		@Override
		public void sendAccessibilityEvent(int eventType) {
			if (popup.anchorView != null) {
				popup.anchorView.sendAccessibilityEvent(eventType);
			} else {
				super.sendAccessibilityEvent(eventType);
			}
		}



	}
