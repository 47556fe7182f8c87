/*
 * Places a popup window beside an anchor view with an arrow pointing at it, and removes it again.
 * updatePosition fills WindowManager layout params. It centres the popup on the anchor and prefers
 * the space above. When room is short, it asks the anchor's ancestors to scroll, then falls back
 * to below or to the anchor's middle. It then clamps to the visible frame and places the matching
 * arrow. The chosen side is stored in aboveAnchor, which the container view reads along with
 * drawingRect and the arrow offset setters. update changes a showing window's size, position and
 * flags, and dismiss removes it and notifies a listener.
 */
package com.tencent.ttpic.module.browser;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BubblePopupWindow {
    private int defaultWidth;
    private int popupWidth;
	private int popupHeight;
	private boolean overlapScreen = false;
    private Refreshable dismissListener;
	private boolean showing;
	/**
	 * Weakly held view whose ViewTreeObserver carries scrollListener; unregisterScrollListener
	 * detaches the listener through it and clears it.
	 */
	WeakReference anchorScrollRef;
	View anchorView;
	private Context context;
	/*package*/ FrameLayout contentContainer;
	private ViewTreeObserver.OnScrollChangedListener scrollListener = new ScrollChangeListener(this);
	private boolean clipToScreen;
	static final int[] STATE_ABOVE_ANCHOR = new int[] {android.R.attr.state_above_anchor};
	/*package*/ boolean aboveAnchor;
	/*package*/ ImageView arrowDown;
	/*package*/ ImageView arrowUp;
	View popupView;
	/**
	 * Written by the container from the pressed view's bounds: arrowOffsetsAll in contentContainer
	 * coordinates, the other two relative to each arrow's left edge.
	 */
	ArrowOffsetSetter arrowOffsetsDown;
	ArrowOffsetSetter arrowOffsetsUp;
	ArrowOffsetSetter arrowOffsetsAll;
	private boolean focusable;
	private int yOffset;
	private int height;
	private int width;
	View.OnTouchListener touchInterceptor;
	private boolean notTouchModal;
	private int focusMode = 0;
	private int inputMode = 1;
	private boolean touchable = true;
	private boolean splitTouch = false;
	private boolean clippingEnabled = true;
	/**
	 * -1 leaves the inset choice to the target-SDK rule in usesInsetLayout; 1 forces it on and any
	 * other non-negative value off.
	 */
	private int layoutMode = -1;
	private boolean adjustToScreen = true;
	private boolean scrollToAnchor = true;
	private boolean insetDecor = false;
	/**
	 * Reused output arrays for the anchor's window and screen locations, indexed x then y.
	 */
	private int[] anchorWindowLocation = new int[2];
	private int[] anchorScreenLocation = new int[2];
	Rect drawingRect = new Rect();
	private WindowManager windowManager;
	private int displayDuration = 1000;
	private int animationStyle = -1;
	private boolean enabled = true;
	/**
	 * WRAP_CONTENT in either dimension makes updatePosition measure popupView without constraints.
	 */
	private int contentHeight;
	private int contentWidth;
	int marginX;
	int marginY;
	/**
	 * The context must not be null here, since the window manager is read from it at once.
	 */
	public BubblePopupWindow(Context tempContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		context = tempContext;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}
	
	public BubblePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public BubblePopupWindow(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.popupWindowStyle);
	}
	
	/**
	 * Delegates with a null anchor, so context and window manager stay unset until setAnchorView
	 * gets a non-null anchor.
	 */
	public  BubblePopupWindow() {
		this(null, 0, 0);
	}

	public BubblePopupWindow(View anchor, int tempWidth, int tempYOffset) {
		this(anchor, tempWidth, tempYOffset, false);
	}

	public  BubblePopupWindow(View anchor, int tempWidth, int tempYOffset, boolean tempFocusable) {
		if (anchor != null) {
			context = anchor.getContext();
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		setAnchorView(anchor);
		setWidth(tempWidth);
		setYOffset(tempYOffset);
		setFocusable(tempFocusable);
	}
	
	/**
	 * Ignored while showing; context and window manager are taken from the anchor only when still
	 * unset, so an earlier context is kept.
	 */
	public void setAnchorView(View newAnchorView) {
		if (isShowing()) {
			return;
		}
		anchorView = newAnchorView;
		if (context == null && anchorView != null) {
			context = anchorView.getContext();
		}
		if (windowManager == null && anchorView != null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
	}
	
	public void setFocusable(boolean tempFocusable) {
		focusable = tempFocusable;
	}
	
	public boolean usesInsetLayout() {
		boolean isUsesInsets = true;
		// Example: with the default mode -1 and a context targeting SDK 11 or higher this returns
		// true; with no context and mode -1 it returns false.
		if (layoutMode >= 0 || context == null) {
			switch (layoutMode) {
			case 1:
				isUsesInsets = true;
				break;

			default:
				isUsesInsets = false;
				break;
			}
		} else {
			// Without an explicit mode the default follows the target SDK.
			if (context.getApplicationInfo().targetSdkVersion >= 11) {
				isUsesInsets = true;
			} else {
				isUsesInsets = false;
			}
		}

		return isUsesInsets;
	}
	
	public void setYOffset(int y) {
		yOffset = y;
	}
	
	public void setWidth(int width) {
		defaultWidth = width;
	}
	
	public boolean isShowing() {
		return showing;
	}
	
	/**
	 * Shows the arrow for the chosen side centred at arrowOffset pixels from the left: offset 100
	 * with a 24-pixel arrow gives leftMargin 88. The other arrow becomes INVISIBLE and keeps its
	 * layout space. The arrows must already be measured.
	 */
	private void positionArrow(boolean above, int arrowOffset) {
		aboveAnchor = above;
		ImageView curArrow;
		if (!above) {
			curArrow = arrowDown;
		} else {
			curArrow = arrowUp;
		}
		
		ImageView unusedArrow;
		if (!above) {
			unusedArrow = arrowUp;
		} else {
			unusedArrow = arrowDown;
		}
		
		int middleOfArrow = curArrow.getMeasuredWidth() / 2;
		curArrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) curArrow
				.getLayoutParams();
		params.leftMargin = arrowOffset - middleOfArrow;
		unusedArrow.setVisibility(View.INVISIBLE);
	}
	
	private int computeWindowFlags(int indexOfDecor) {
		final int CLEARED_FLAGS =
				WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
				WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
		// Clears the listed bits from the flags passed in and sets them again from the fields, so
		// repeated calls with unchanged fields give the same value; LAYOUT_IN_SCREEN,
		// LAYOUT_INSET_DECOR and NOT_TOUCH_MODAL are not cleared, so once present they stay.
		indexOfDecor &= ~CLEARED_FLAGS;
		if (overlapScreen) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
		}

		// A non-focusable popup also gets ALT_FOCUSABLE_IM in focus mode 1; a focusable one gets
		// it only in mode 2.
		if (!focusable) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			if (focusMode == 1) {
				indexOfDecor |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			}
		} else if (focusMode == 2) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		}

		if (!touchable) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		}

		if (splitTouch) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}

		if (!clippingEnabled) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		}

		if (usesInsetLayout()) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
		}

		if (clipToScreen) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		}

		if (insetDecor) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		}
		if (notTouchModal) {
			indexOfDecor |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}

		return indexOfDecor;
	}

	/**
	 * Always 0, so update resets params.windowAnimations to 0 whenever it holds another value.
	 */
	private int getWindowAnimations() {
		int windowAnimations = 0;
		return windowAnimations;
	}
	
	final boolean updatePosition(final View anchor,
			final WindowManager.LayoutParams params, int xOffset, int yOffset) {
		// Starting guess from the anchor's window position plus offsets; with BOTTOM gravity, y is
		// later turned into a distance from the bottom for the above case.
		anchor.getLocationInWindow(anchorWindowLocation);
		final View root = anchor.getRootView();
		params.x = anchorWindowLocation[0] + xOffset;
		params.y = anchorWindowLocation[1] + yOffset;
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		anchor.getLocationOnScreen(anchorScreenLocation);
		
		Rect anchorRect = new Rect();
		anchor.getWindowVisibleDisplayFrame(anchorRect);
		Rect anchorGlobalRect = new Rect();
		anchor.getGlobalVisibleRect(anchorGlobalRect);
		boolean isUpArrow = true;
		boolean isNeedScroll = false;
		int measuredWidth = contentWidth;
		int measuredHeight = contentHeight;
		if (contentWidth == ViewGroup.LayoutParams.WRAP_CONTENT|| contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
			popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			if (contentWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
				measuredWidth = popupView.getMeasuredWidth();
			}
			if (contentHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
				measuredHeight = popupView.getMeasuredHeight();
			}
		}
		
		
		if (measuredWidth > 0) {
			// Example: anchor at screen x 100 with width 80 and a popup 200 wide gives 100 + 40 -
			// 100 = 40.
			int popNewX = anchorScreenLocation[0] + anchor.getWidth() / 2
					- measuredWidth / 2 + xOffset;
			params.x = popNewX;
		}
		
		// Not enough room above the anchor or the popup overflows on the right
		if (anchorScreenLocation[1] + yOffset - measuredHeight < anchorRect.top
				|| params.x + measuredWidth - root.getWidth() > 0) {
			// Requests a region sized for popup and anchor, then rereads both anchor locations
			// because the request can move the anchor.
			if (scrollToAnchor) {
				int desiredX = anchor.getScrollX();
				int desiredY = anchor.getScrollY();
				Rect r = new Rect(desiredX, desiredY, desiredX + measuredWidth
						+ xOffset, desiredY + measuredHeight + anchor.getHeight()
								+ yOffset);
				anchor.requestRectangleOnScreen(r, true);
				anchor.getLocationInWindow(anchorWindowLocation);
				if (measuredWidth > 0) {
					int popNewX = anchorWindowLocation[0] + anchor.getWidth() / 2
							- measuredWidth / 2 + xOffset;
					params.x = popNewX;
				} else {
					params.x = anchorWindowLocation[0] + xOffset;
				}
				
				params.y = anchorWindowLocation[1] + yOffset;
				anchor.getLocationOnScreen(anchorScreenLocation);
			}
			// Above still does not fit, so below is tried and then the anchor's visible middle;
			// isUpArrow and isNeedScroll record the case for the clamping, y conversion and arrow
			// steps.
			if (anchorScreenLocation[1] + yOffset - measuredHeight < anchorRect.top) {
				if (anchorGlobalRect.bottom + measuredHeight + yOffset > anchorRect.bottom) {
					// Fits neither above nor below: place it over the middle of the anchor
					isNeedScroll = true;
					params.y = anchorGlobalRect.top + anchorGlobalRect.height() / 2
							+ yOffset;
				} else {
					// Show below the anchor
					isUpArrow = false;
					params.y = anchorWindowLocation[1] + anchor.getHeight() + yOffset;
					params.gravity = Gravity.TOP | Gravity.LEFT;
				}
			} else {
				// Room above; only the right side overflowed, so y stays at the anchor's window
				// top plus offset.
				params.y = anchorWindowLocation[1] + yOffset;
			}
		}
		
		if (adjustToScreen) {
			// This local popupWidth is the visible frame's width. Example: frame 1080 wide, x 950,
			// popup 200 overflows by 70, so x becomes 880.
			int popupWidth = anchorRect.right - anchorRect.left;
			int leftDiff = params.x + measuredWidth;
			if (leftDiff > popupWidth) {
				int newPopX = params.x - (leftDiff - popupWidth);
				params.x = newPopX;
			}
			// If the shift passes the frame's left edge, x is pinned there and the window width
			// capped at the frame width.
			if (params.x < anchorRect.left) {
				params.x = anchorRect.left;
				params.width = Math.min(params.width, popupWidth);
			}
			
			if (isUpArrow && !isNeedScroll) {
				// Above the anchor, a negative overhang (top above screen y 0) is added to y;
				// otherwise y is raised to at least the frame top.
				int overhang = anchorScreenLocation[1] + yOffset
						- measuredHeight;
				if (overhang < 0) {
					params.y += overhang;
				}
			} else {
				params.y = Math.max(params.y, anchorRect.top);
			}
			params.gravity |= Gravity.DISPLAY_CLIP_VERTICAL;
		}
		if (isUpArrow && !isNeedScroll) {
			// With BOTTOM gravity y counts from the root's bottom: root height 1920 and y 600 give
			// 1320.
			params.y = root.getHeight() - params.y;
		}
		// Anchor centre relative to the popup's left edge, used as the arrow position.
		int centerOfAnchor = anchorScreenLocation[0] + anchor.getWidth() / 2
				+ xOffset;
		centerOfAnchor -= params.x;
		// Moves y by 5 dp above the anchor or 3 dp below, rounded to pixels; at density 3.0, 5 dp
		// is 15 px.
		if (isUpArrow) {
			int arrowOffsetY = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5.0F, context.getResources()
					.getDisplayMetrics()));
			params.y -= arrowOffsetY;
		} else {
			int arrowOffsetY = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 3.0F, context.getResources()
					.getDisplayMetrics()));
			params.y -= arrowOffsetY;
		}
		// Runs after the final params.x so the arrow lines up with the anchor centre.
		positionArrow(isUpArrow, centerOfAnchor);
		
		return isUpArrow;
	}
	
	/**
	 * Dismisses the popup if it is showing.
	 */
	public void dismiss() {
		if (!isShowing() || popupView == null) {
			return;
		}

		// The finally block detaches contentContainer from a wrapping popupView even if removal
		// throws, so it can take a new parent later, then notifies the listener.
		showing = false;
		unregisterScrollListener();

		try {
			windowManager.removeViewImmediate(popupView);
		} finally {
			if (popupView != contentContainer && popupView instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) popupView;
				vg.removeView(contentContainer);
			}
			popupView = null;
			if (dismissListener != null) {
				dismissListener.refresh();
			}
		}
	}
	
	public void update(int x, int y, int width, int height, boolean force) {
		// -1 leaves width or height unchanged; other values are stored even when the popup is not
		// showing.
		if (width != -1) {
			this.width = width;
			setWidth(width);
		}
		if (height != -1) {
			this.height = height;
			setYOffset(height);
		}
		if (!isShowing() || anchorView == null)
			return;
		final WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.popupView
				.getLayoutParams();
		boolean update = force;
		// A negative popupWidth or popupHeight, such as MATCH_PARENT or WRAP_CONTENT, takes
		// precedence over the stored size.
		final int finalWidth = popupWidth < 0 ? popupWidth : this.width;
		if (width != -1 && params.width != finalWidth) {
			this.width = finalWidth;
			params.width = finalWidth;
			update = true;
		}

		final int finalHeight = this.popupHeight < 0 ? this.popupHeight
				: this.height;
		if (height != -1 && params.height != finalHeight) {
			this.height = finalHeight;
			params.height = finalHeight;
			update = true;
		}
		
		// x and y have no -1 sentinel and are always applied.
		if (params.x != x) {
			params.x = x;
			update = true;
		}

		if (params.y != y) {
			params.y = y;
			update = true;
		}

		final int newAnim = BubblePopupWindow.this.getWindowAnimations();
		if (newAnim != params.windowAnimations) {
			params.windowAnimations = newAnim;
			update = true;
		}

		final int newFlags = computeWindowFlags(params.flags);
		if (newFlags != params.flags) {
			params.flags = newFlags;
			update = true;
		}
		
		// The window is relaid only when force is set or some parameter changed.
		if (update) {
			this.windowManager.updateViewLayout(this.popupView, params);
		}
	}
	
	/**
	 * Removes scrollListener only if the referenced view is still reachable, and always drops the
	 * reference.
	 */
	private void unregisterScrollListener() {
		View anchor = null;
		if (anchorScrollRef != null)
			anchor = (View) anchorScrollRef.get();
		if (anchor != null)
			anchor.getViewTreeObserver().removeOnScrollChangedListener(
					scrollListener);
		anchorScrollRef = null;
	}


}
