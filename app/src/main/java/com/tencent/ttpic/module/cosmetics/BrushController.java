/*
 * Brush mode: the user paints strokes over the image, and each stroke feeds a LazyPaintSelect
 * built on a downscaled copy of the source. When a stroke ends, the selection is computed and
 * applied as a mask. onCancel2 begins a stroke, onMove queues one segment per move, and onDown
 * ends the stroke. The work goes through ViewManager.execute as small tasks that share the
 * package-private fields paintSelect, maskBitmap, scaleFactor and colorMode. Confirm and cancel
 * both detach the stroke overlay and release those resources; they differ only in leaving or
 * re-entering panel mode.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lucilepoole.fashionmakeupstudio.R;
import com.microrapid.opencv.LazyPaintSelect;
import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.module.editor.actions.DragGestureListener;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.module.lazysnap.lazyPathView;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.view.ViewManager;

public class BrushController extends CosmeticController implements
    ActionChangeListener, DragGestureListener {

  private static final String className = BrushController.class.getSimpleName();
  private lazyPathView pathView;

  /**
   * Created by BrushInitTask and set to null again by releaseResources. Every use checks it for
   * null, because it is absent before that task runs and after release.
   */
  LazyPaintSelect paintSelect;

  private float density = 1.0f;

  /**
   * A downscaled copy of the source that also serves as the selection mask. scaleFactor is the
   * integer divisor from source pixels to mask pixels, and it is at least 2 once BrushInitTask has
   * run.
   */
  Bitmap maskBitmap = null;
  int scaleFactor = 1;
  /**
   * Set by the color and erase tabs. BrushUpdateTask passes it to applyMask as 1 or 0.
   */
  boolean colorMode = true;

  public BrushController(Context context, ViewGroup parentView,
                         ScaleableImageView imageView, CosmeticsProcessor processor,
                         int viewMode) {
    super(context, parentView, imageView, processor, viewMode);

    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);
    // The density scales the stroke width in drawStroke.
    density = dm.density;

    pathView = new lazyPathView(this.context);
    pathView.setColor(0xa0ffffff);
    pathView.setStrokeWidth(20);
    // The offset is half of the thumbnail list height minus the action bar height, using integer
    // division. For example, (200 - 96) / 2 = 52 px.
    int offsetY = (this.context.getResources().getDimensionPixelSize(R.dimen.cos_thumb_list_height) - AppUtils.getActionBarHeight(this.context)) / 2;
    pathView.setOffsetY(offsetY);

    pathView.invalidate();
    initListeners();
    initViews();
  }

  public void initViews() {
    previewView.setResBitmap(null, 20);
    tabBar.setVisibility(View.GONE);
    hairTabBar.setVisibility(View.VISIBLE);
    locateHintText.setVisibility(View.GONE);
    imageView.setListener(this);
    actionBar.setListener(this);
    hairTabBar.setTab(0);
    // Processing starts while the paint selection is still queued for setup. drawStroke ignores
    // segments until paintSelect exists.
    startProcessing();
    initPaintSelectAsync();
  }

  @Override
  public void onConfirm() {
    // The overlay is detached before the resources are released. After that, this handler leaves
    // panel mode, whereas onCancel re-enters it.
    setPathViewAttached(false);
    hostActivity.showProgressDialog();
    releaseResources();
    exitPanelMode();
    hostActivity.changeViewStatusByManual(0);
  }

  @Override
  public void onCancel() {
    setPathViewAttached(false);
    hostActivity.showProgressDialog();
    releaseResources();
    enterPanelMode();
    hostActivity.changeViewStatusByManual(0);
  }

  /**
   * Queues an undo for the controller's viewMode, then restarts processing.
   */
  @Override
  public void undo() {
    undoAsync();
    startProcessing();
  }

  @Override
  public void redo() {
    redoAsync();
    startProcessing();
  }

  @Override
  public void onDown(MotionEvent event) {
    // Only a single-finger stroke that was started through onCancel2 computes the selection and
    // reprocesses. In every case the flags are then reset, the action buttons are shown and the
    // overlay is detached.
    if (!isMultiTouch && isTouchActive) {
      hostActivity.showProgressDialog();

      updateSelectionAsync();
      runProcessingTask();
    }
    isTouchActive = false;
    isMultiTouch = false;
    actionBar.showActionButton(true, false, true);
    setPathViewAttached(false);
  }

  @Override
  public boolean onMove(MotionEvent event) {
    // Nothing is drawn while several fingers are down or no stroke is active.
    if (isMultiTouch || !isTouchActive) {
      return false;
    }
    // The previous image point is captured before touchStartPoint is replaced. The queued segment
    // therefore runs from the old point to the new one.
    Point lastTouchStartPoint = touchStartPoint;
    touchStartPoint = new Point();
    toImageCoordinates(event.getX(), event.getY(), touchStartPoint);

    ViewManager.getInstance().execute(new BrushTouchRunnable(this, lastTouchStartPoint));
    return false;
  }

  @Override
  public boolean onUp(MotionEvent event) {
    // The overlay receives the event only when isMultiTouch is still false after onMultiTouch has
    // handled it.
    onMultiTouch(event);

    if (!isMultiTouch) {
      pathView.handleTouch(event);
    }
    return false;
  }

  @Override
  public void onCancel2(MotionEvent event) {
    // No stroke begins while several fingers are down or while the progress dialog shown at a
    // stroke's end is still up.
    if (isMultiTouch || hostActivity.isShowingProgressDialog()) {
      return;
    }
    isTouchActive = true;
    touchStartPoint = new Point();
    toImageCoordinates(event.getX(), event.getY(), touchStartPoint);
    setPathViewAttached(true);
  }

  @Override
  public void onScroll(MotionEvent event) {
  }

  private void initListeners() {
    parentView.findViewById(R.id.adjust_help).setVisibility(View.INVISIBLE);
    hairTabBar.setListener(new BrushTabListener(this));
  }

  /**
   * The overlay is always removed first, so it is never added twice. When attached, it goes into
   * the image view's parent with previewLayoutParams.
   */
  public void setPathViewAttached(boolean attached) {
    if (pathView.getParent() != null) {
      ((ViewGroup) pathView.getParent()).removeView(pathView);
    }

    if (attached) {
      ((ViewGroup) imageView.getParent()).addView(pathView, previewLayoutParams);
    }
  }

  @Override
  public void destroy() {
    hairTabBar.cleanStatus();
    super.destroy();
  }

  public void initPaintSelectAsync() {
    ViewManager.getInstance().execute(new BrushInitTask(this));
  }

  /**
   * Tab changes are ignored until paintSelect exists. Until then colorMode stays at the true value
   * that BrushInitTask sets.
   */
  public void setColorMode(boolean colorMode) {
    if (paintSelect != null) {
      this.colorMode = colorMode;
    }
  }

  public void updateSelectionAsync() {
    ViewManager.getInstance().execute(new BrushUpdateTask(this));
  }

  /**
   * Coordinates arrive in source pixels and are divided, as integers, by scaleFactor to reach mask
   * pixels. The width is 20 times density divided by the view scale; for example, density 2 and
   * scale 4 give a width of 10.
   */
  public void drawStroke(int x1, int y1, int x2, int y2, double scale) {
    if (paintSelect != null) {
      paintSelect.setMode(1);
      paintSelect.addStroke(x1 / scaleFactor, y1 / scaleFactor, x2 / scaleFactor, y2 / scaleFactor, 20 * density / scale);
    }
  }

  public void undoAsync() {
    ViewManager.getInstance().execute(new UndoRunnable(this));
  }

  public void redoAsync() {
    ViewManager.getInstance().execute(new RedoRunnable(this));
  }

  /**
   * The native selection is released before the mask is recycled. Both fields are nulled so that
   * later tasks treat them as gone.
   */
  private void releaseResources() {
    if (paintSelect != null) {
      paintSelect.release();
      paintSelect = null;
    }

    BitmapUtils.recycle(maskBitmap);
    maskBitmap = null;
  }
}
