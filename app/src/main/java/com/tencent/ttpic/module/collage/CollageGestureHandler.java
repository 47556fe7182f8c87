/*
 * Turns touch gestures on a collage view into edits of the collage's items. Touch-down picks the
 * item under the finger through findItemAt, which maps the touch into content coordinates and asks
 * the template model for an item. Touch-up clears selectedItem, but activeItem stays set so later
 * tool calls such as rotateItem, applyEffect or saveMaterial still act on the last touched photo.
 * A drag either pans a photo inside its own cell or shows a floating thumbnail and highlights the
 * cell under the finger as a drop target, and swapItems exchanges the two cells on drop. Dragging
 * near the top or bottom edge starts a timer-driven auto scroll, which touch-up stops.
 */
package com.tencent.ttpic.module.collage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.module.collage.model.BaseElement;
import com.tencent.ttpic.module.collage.model.BitmapElement;
import com.tencent.ttpic.module.collage.model.CanvasItem;
import com.tencent.ttpic.module.collage.model.CollageConfig;
import com.tencent.ttpic.module.collage.model.CollageTemplate;
import com.tencent.ttpic.module.collage.model.PhotoItem;
import com.tencent.ttpic.module.collage.model.TextItem;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.MaterialListener;
import com.tencent.ttpic.util.TextEditorDialogs;
import com.tencent.ttpic.util.TextureUtils;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.Timer;

/**
 * Class that manages all possible gestures on {@link CollageView} and
 * implements logic to all interaction.
 *
 */
public class CollageGestureHandler {
	private static final String TAG = CollageGestureHandler.class.getSimpleName();

	/**
	 * Non-null only while auto scroll runs; startScroll and stopScroll use it to keep at most one
	 * timer alive.
	 */
	private Timer scrollTimer;
	private CanvasItem selectedItem;
	/**
	 * Set together with selectedItem at touch-down, but onTouchUp does not clear it; only
	 * saveMaterial resets it to null.
	 */
	private CanvasItem activeItem;
	/**
	 * Set by selectForDrag and read by dragDragged, autoScroll and the special-mode branch of
	 * swapItems.
	 */
	private CanvasItem dragItem;
	/**
	 * The photo currently highlighted as the drop target during a drag; only one carries this
	 * border at a time because the previous one is unhighlighted first.
	 */
	private CanvasItem secondaryItem;

	CollageView collageView;
	CollageData collage;
	CollageListener editor;
	/**
	 * May be null, so every notification checks it first.
	 */
	private OnOperationChangedListener operationListener;

	public CollageGestureHandler(CollageView parent, CollageData collage, CollageListener listener, OnOperationChangedListener onOperation) {
		collageView = parent;
		this.collage = collage;
		editor = listener;

		operationListener = onOperation;
	}

	public void onTouchDown(MotionEvent event) {
		selectedItem = findItemAt(event);
		activeItem = selectedItem;
		// In special mode a touch selects the item but shows no border.
		if (!CollageManager.getInstance().isSpecialMode(collage)) {
			if ((selectedItem != null) && (selectedItem instanceof PhotoItem)) {
				((PhotoItem)selectedItem).setShowBorder(true);
			}
		}
	}

	/**
	 * When needTool is true, borders stay visible so the item remains highlighted for a following
	 * tool action; translation is clamped either way.
	 */
	public void onTouchUp(MotionEvent event, boolean needTool) {
		if ((dragItem != null) && (dragItem instanceof PhotoItem)) {
			if (!needTool) {
				((PhotoItem)dragItem).setShowBorder(false);
			}
			((PhotoItem)dragItem).clampTranslation();
		}

		if ((selectedItem != null) && (selectedItem instanceof PhotoItem)) {
			if (!needTool) {
				((PhotoItem)selectedItem).setShowBorder(false);
			}
			((PhotoItem)selectedItem).clampTranslation();
		}

		if ((secondaryItem != null) && (secondaryItem instanceof PhotoItem)) {
			if (!needTool) {
				((PhotoItem)secondaryItem).setShowBorder(false);
			}
			((PhotoItem)secondaryItem).clampTranslation();
		}

		// Ends the gesture; activeItem is left as it is for tool actions.
		selectedItem = null;
		dragItem = null;
		secondaryItem = null;

		// Stops any auto scroll so the timer does not keep moving the content after the finger
		// lifts.
		stopScroll();
		collageView.refresh();
	}

	/**
	 * Only zooms a selected photo, and only outside special mode; zoomAt scales about the gesture
	 * focus point.
	 */
	public void transformItem(float scale, float focusX, float focusY) {
		if (!CollageManager.getInstance().isSpecialMode(collage)) {
			if ((selectedItem == null) || !(selectedItem instanceof PhotoItem)) {
				return;
			}

			PhotoItem selectedPhoto = (PhotoItem) selectedItem;
			selectedPhoto.zoomAt(scale, focusX, focusY);
			collageView.refresh();

			if (operationListener != null) {
				operationListener.onOperationChanged();
			}
		}
	}

	/**
	 * Runs on each move: while the finger stays over the selected cell and no thumbnail is shown,
	 * the photo is panned by the negated deltas. Once the finger leaves the cell, the thumbnail is
	 * shown, and because of the visibility check it stays in use even if the finger returns.
	 */
	public void dragSelected(float dx, float dy, MotionEvent event, DragThumbView thumbView) {
		if (!CollageManager.getInstance().isSpecialMode(collage)) {
			if ((selectedItem != null) && (selectedItem instanceof PhotoItem)) {
				CanvasItem dragItem2 = findItemAt(event);
				PhotoItem selectedPhoto = (PhotoItem)selectedItem;

				selectedPhoto.setShowBorder(false);

				if ((dragItem2 != null) && (dragItem2 instanceof PhotoItem)) {
					PhotoItem secondPhoto = (PhotoItem)dragItem2;
					// Cells with a negative index are never highlighted as drop targets.
					if (secondPhoto.index >= 0) {
						if ((secondaryItem != null) && (secondaryItem instanceof PhotoItem)) {
							((PhotoItem)secondaryItem).setShowBorder(false);

							secondaryItem = dragItem2;
							((PhotoItem)secondaryItem).setShowBorder(true);
						} else {
							secondaryItem = dragItem2;
							((PhotoItem)secondaryItem).setShowBorder(true);
						}
					}
				}

				// When no item is under the finger, dragItem2 is null, equals is false, and the
				// thumbnail path is taken.
				if (selectedItem.equals(dragItem2) && (thumbView.getVisibility() != View.VISIBLE)) {
					selectedPhoto.translateBy(-dx, -dy);
					collageView.refresh();
				} else {
					positionThumb(thumbView, selectedPhoto.index, (int)event.getX(), (int)event.getY());
				}
			}

			if (operationListener != null) {
				operationListener.onOperationChanged();
			}
		}
	}

	/**
	 * Same pan-or-thumbnail rule as dragSelected, but for the item chosen by selectForDrag; it is
	 * not gated by special mode and has no index check.
	 */
	public void dragDragged(float dx, float dy, MotionEvent event, DragThumbView thumbView) {
		if ((dragItem == null) || !(dragItem instanceof PhotoItem)) {
			return;
		}

		CanvasItem dragItem2 = findItemAt(event);
		PhotoItem photo = (PhotoItem)dragItem;

		photo.setShowBorder(false);

		if ((dragItem2 != null) && (dragItem2 instanceof PhotoItem)) {
			if ((secondaryItem != null) && (secondaryItem instanceof PhotoItem)) {
				((PhotoItem)secondaryItem).setShowBorder(false);

				secondaryItem = dragItem2;
				((PhotoItem)secondaryItem).setShowBorder(true);
			} else {
				secondaryItem = dragItem2;
				((PhotoItem)secondaryItem).setShowBorder(true);
			}

			collageView.refresh();
		}

		if (dragItem.equals(dragItem2) && (thumbView.getVisibility() != View.VISIBLE)) {
			photo.translateBy(-dx, -dy);
			collageView.refresh();
		} else {
			positionThumb(thumbView, photo.index, (int) event.getX(), (int) event.getY());
		}

		if (operationListener != null) {
			operationListener.onOperationChanged();
		}
	}

	/**
	 * Centers the thumbnail on the touch point, for example x 300 and width 120 give leftMargin
	 * 240; the collage view's top is added to the vertical margin. It copies the item's bitmap and
	 * rotation.
	 */
	private void positionThumb(DragThumbView thumbView, int index, int x, int y) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)thumbView.getLayoutParams();
		params.leftMargin = x - params.width / 2;
		params.topMargin = y - params.height / 2 + collageView.getTop();

		// index must be a valid position in collage.items.
		CollageItem item = (CollageItem)collage.items.get(index);
		Bitmap bitmap = item.bitmap;

		float degree = CollageManager.getInstance().getItemRotation(collage, index);

		thumbView.setDegree(degree);
		thumbView.setImageBitmap(bitmap);
		thumbView.setLayoutParams(params);
		thumbView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the vertical delta is used, negated before scrolling.
	 */
	public void scrollCollage(float dx, float dy) {
		collageView.scrollContent(-dy);
		collageView.refresh();
	}

	/**
	 * Only runs while a photo is being dragged. Example with height 1000 and margin 80: y 950
	 * exceeds 920 and scrolls with a negative step, y 50 scrolls with a positive step, and y 500
	 * stops scrolling.
	 */
	public void autoScroll(Context context, float x, float y) {
		if ((dragItem == null) || !(dragItem instanceof PhotoItem)) {
			return;
		}

		int scrollMagin = context.getResources().getDimensionPixelSize(R.dimen.collage_scroll_margin);
		int scrollStep = context.getResources().getDimensionPixelSize(R.dimen.collage_scroll_step);
		int height = collageView.getHeight();

		if (y > height - scrollMagin) {
			startScroll(-scrollStep);
		} else if (y < scrollMagin) {
			startScroll(scrollStep);
		} else {
			stopScroll();
		}
	}

	/**
	 * A call while a timer already exists does nothing, so the running step is kept. The daemon
	 * timer fires at once and then every 50 ms on its own thread.
	 */
	private void startScroll(int step) {
		if (scrollTimer == null) {
			collageView.onAutoScrollStart();
			scrollTimer = new Timer(true);
			scrollTimer.schedule(new ScrollTask(this, step), 0, 50);
		}
	}

	private void stopScroll() {
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
			collageView.onAutoScrollStop();
		}
	}

	/**
	 * In special mode the source is dragItem; otherwise the collage must be enabled and the source
	 * is selectedItem. Dropping on the same cell swaps nothing, but the listener is still
	 * notified.
	 */
	public void swapItems(MotionEvent event) {
		CanvasItem dropItem = findItemAt(event);
		int from;
		int to;

		if (CollageManager.getInstance().isSpecialMode(collage)) {
			if ((dragItem instanceof PhotoItem) && (dropItem instanceof PhotoItem)) {
				from = ((PhotoItem)dragItem).index;
				to = ((PhotoItem)dropItem).index;

				// Both cells' matrices are reset before the swap, and refreshAsync rebuilds the
				// layout afterward.
				if (from != to) {
					((PhotoItem)dragItem).resetMatrices();
					((PhotoItem)dropItem).resetMatrices();
					CollageManager.getInstance().swapItems(collage, from, to);
					CollageManager.getInstance().refreshAsync(collage, editor);
					if (CollageManager.getInstance().isSimpleMode(collage)) {
						DataReport.getInstance().report(ReportInfo.create(7, 7));
					} else {
						DataReport.getInstance().report(ReportInfo.create(9, 8));
					}
				}

				if (operationListener != null) {
					operationListener.onOperationChanged();
				}
			}

		} else if (collage.enabled) {
			if ((selectedItem instanceof PhotoItem) && (dropItem instanceof PhotoItem)) {
				from = ((PhotoItem)selectedItem).index;
				to = ((PhotoItem)dropItem).index;

				if (from != to) {
					((PhotoItem)selectedItem).resetMatrices();
					((PhotoItem)dropItem).resetMatrices();
					CollageManager.getInstance().swapItems(collage, from, to);
					CollageManager.getInstance().refreshAsync(collage, editor);
					if (CollageManager.getInstance().isSimpleMode(collage)) {
						DataReport.getInstance().report(ReportInfo.create(7, 7));
					} else {
						DataReport.getInstance().report(ReportInfo.create(9, 8));
					}

				}

				if (operationListener != null) {
					operationListener.onOperationChanged();
				}
			}
		}
	}

	/**
	 * dragItem is stored even when it is null or not a photo; later methods check its type.
	 */
	public void selectForDrag(MotionEvent event) {
		CanvasItem item = findItemAt(event);
		if ((item != null) && (item instanceof PhotoItem)) {
			((PhotoItem)item).setShowBorder(true);
		}
		dragItem = item;
		collageView.refresh();
	}

	/**
	 * Example: touch y 500, content offset 20, scroll 100 gives content y 380. Returns null when
	 * the collage has no template model; the item count is passed so the model searches among that
	 * many cells.
	 */
	private CanvasItem findItemAt(MotionEvent event) {
		float x = event.getX() - collageView.getContentOffsetX();
		float y = event.getY() - collageView.getContentOffsetY()
				- collageView.getCurScrollY();
		CollageTemplate model = CollageManager.getInstance().findModel(collage);
		if (model == null) {
			return null;
		}

		return model.findItem(x, y, collage.items.size());
	}

	public void setScrollY(float scrollY) {
		collageView.setScrollOffset(scrollY);
	}

	/**
	 * Text editor dialogs report their result here, which applies it and refreshes the collage.
	 */
	private MaterialListener materialListener=new MaterialCallback(this);

	public CanvasItem getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Acts on activeItem, so it still works after touch-up has cleared selectedItem.
	 */
	public void setHighlight(boolean container) {
		if ((activeItem != null)
				&& (activeItem instanceof PhotoItem)) {
			((PhotoItem)activeItem).setShowBorder(container);
		}
	}

	/**
	 * Returns a dialog only for a TextItem with empty fixedText; the caller must show it. A
	 * BitmapElement only notifies the listener, and every other case returns null.
	 */
	public Dialog createEditDialog() {
		if (selectedItem == null) {
			return null;
		}

		// If it's a text item, open edit dialog
		if (selectedItem instanceof BaseElement) {
			if (selectedItem instanceof TextItem) {
				TextItem textItem = (TextItem) selectedItem;
				if (TextUtils.isEmpty(textItem.fixedText)) {
					Dialog result = TextEditorDialogs.createTextEditorDialog(
							collageView.getContext(), textItem.getTextInfo(),
							materialListener);

					if (operationListener != null) {
						operationListener.onOperationChanged();
					}

					return result;
				}
			} else if (selectedItem instanceof BitmapElement) {
				if (operationListener != null) {
					operationListener.onOperationChanged();
				}
			}
		}
		return null;
	}

	/**
	 * Uses the template config for the current item count, binds the collage to it before building
	 * the dialog, and shows the dialog itself.
	 */
	public void showItemDialog() {
		int count = collage.items.size();
		CollageTemplate model = CollageManager.getInstance().findModel(
				collage);
		if (model == null) {
			return;
		}

		CollageConfig config = model.getConfig(count);
		if (config != null) {
			config.bindCollage(collage);
			Dialog dialog = TextEditorDialogs
					.createTextEditorDialog(collageView.getContext(),
							config.hideIconRes, materialListener);
			dialog.show();
		}
	}

	public void rotateItem() {
		if ((activeItem == null) || !(activeItem instanceof PhotoItem)) {
			return;
		}

		PhotoItem photo = (PhotoItem)activeItem;

		// Each call adds 90 degrees; the matrices are reset and the layout is rebuilt
		// asynchronously.
		CollageManager.getInstance().rotateItem(collage, photo.index, 90.0f);
		photo.resetMatrices();
		CollageManager.getInstance().refreshAsync(collage, editor);

		if (operationListener != null) {
			operationListener.onOperationChanged();
		}
	}

	public void applyEffect(Integer width, int height) {
		if ((activeItem == null) || !(activeItem instanceof PhotoItem)) {
			return;
		}

		PhotoItem photo = (PhotoItem)activeItem;
		Runnable refreshCallback = new RefreshRunnable(this);
		// The resize finishes through RefreshRunnable, which redraws the view.
		CollageManager.getInstance().resizeItem(collage, photo.index, width.intValue(), height, false, refreshCallback);

		if (operationListener != null) {
			operationListener.onOperationChanged();
		}
	}

	public Integer getItemLevel() {
		if ((activeItem == null) || !(activeItem instanceof PhotoItem)) {
			// Returns 0 when there is no active photo.
			return Integer.valueOf(0);
		}
		PhotoItem photo = (PhotoItem)activeItem;
		return CollageManager.getInstance().getItemHeight(collage, photo.index);
	}

	public Integer getItemProgress() {
		if ((activeItem == null) || !(activeItem instanceof PhotoItem)) {
			// Returns -1 as the no-active-photo value, unlike getItemLevel.
			return Integer.valueOf(-1);
		}
		PhotoItem photo = (PhotoItem) activeItem;
		return CollageManager.getInstance().getItemWidth(collage, photo.index);
	}

	/**
	 * Returns the updated photo's index, or -1 when there is no active photo, in which case the
	 * bitmap is recycled here. activeItem is cleared, so a second call without a new touch returns
	 * -1.
	 */
	public int saveMaterial(Bitmap bitmap, String filter, long frameIndexTotal) {
		int result = -1;
		if ((activeItem != null)
				&& (activeItem instanceof PhotoItem)) {
			PhotoItem photo = (PhotoItem) activeItem;
			photo.resetMatrices();
			long frameIndex = TextureUtils.getTimestamp(filter);
			double[] timeArray = TextureUtils.getMatrix(filter);
			CollageManager.getInstance().setItemData(collage, photo.index, bitmap, filter, frameIndexTotal, frameIndex, timeArray);
			CollageManager.getInstance().refreshAsync(collage, editor);
			activeItem = null;

			if (operationListener != null) {
				operationListener.onOperationChanged();
			}

			result = photo.index;
		} else {
			BitmapUtils.recycle(bitmap);
		}
		System.gc();
		return result;
	}

}
