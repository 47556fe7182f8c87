/*
 * Manual locate mode: the user drags two cross indicators, held by the preview view, over the
 * image. onCancel2 picks the cross under the finger and starts a drag. onMove moves that cross
 * while the finger stays inside the image's display bounds, and onDown deselects it and hides the
 * preview. Confirm and cancel both detach the preview and switch the activity to view status 2.
 * Only confirm passes the two points to viewAnimator.manualLocate, and only cancel shows the face
 * detection failure toast. Undo and redo are disabled and do nothing.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.module.editor.actions.DragGestureListener;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.PrefsUtil;

public class ManualLocateModule extends CosmeticController implements ActionChangeListener,
    DragGestureListener {

  /**
   * Half the on-screen diameter of the cross bitmap, set in initViews. It widens the area in which
   * a press can pick a cross.
   */
  private float locateRadius = 10f;

  public ManualLocateModule(Context context, ViewGroup parentView, ScaleableImageView imageView,
                            final CosmeticsProcessor processor, int viewMode) {
    super(context, parentView, imageView, processor, viewMode);
    initViews();
  }

  public void initViews() {
    Bitmap spBitmap = BitmapFactory.decodeResource(imageView.getContext().getResources(), R.drawable.ic_manual_locate_cross);
    Bitmap spBitmapRed = BitmapFactory.decodeResource(imageView.getContext().getResources(), R.drawable.ic_manual_locate_cross_red);
    previewView.setResBitmap(spBitmap, 10);
    previewView.setResBitmapRed(spBitmapRed);
    // The crosses start 100 px to either side of the image view's centre, using integer halves.
    // For example, left 0 and right 1080 put them at x 440 and x 640.
    PointF p1 = new PointF((imageView.getLeft() + imageView.getRight()) / 2 - 100,
        (imageView.getTop() + imageView.getBottom()) / 2);
    PointF p2 = new PointF((imageView.getLeft() + imageView.getRight()) / 2 + 100,
        (imageView.getTop() + imageView.getBottom()) / 2);
    previewView.setIndicators(new PointF[]{
        p1,
        p2
    });
    previewView.setShowTouchPointIndicator(false);

    locateRadius = previewView.getResRealDiameter() / 2f;

    tabBar.setVisibility(View.GONE);
    hairTabBar.setVisibility(View.GONE);
    locateHintText.setTextColor(Color.WHITE);
    locateHintText.setVisibility(View.VISIBLE);

    actionBar.setTitle("手动定位");
    actionBar.setRedoButtonEnabled(false);
    actionBar.setUndoButtonEnabled(false);

    imageView.setListener(this);
    actionBar.setListener(this);
    // The first visit shows the guide. showManualLocateGuide then sets this key, so the guide
    // appears automatically only once.
    if (!PrefsUtil.getPrefs().getBoolean("prefs_user_guide_cosmetics_manual_locate", false)) {
      showManualLocateGuide();
    }

    parentView.findViewById(R.id.adjust_help).setOnClickListener(new ManualLocateHelpListener(this));

    hidePreview();
    attachPreviewView();
  }

  public void setHintColor(int resId) {
    locateHintText.setTextColor(locateHintText.getResources().getColor(resId));
  }

  @Override
  public void onDown(MotionEvent event) {
    // Ends a drag by resetting both touch flags and deselecting the cross.
    isTouchActive = false;
    isMultiTouch = false;
    hidePreview();
    previewView.setSelectIndicatorId(-1); // 选中十字ID
  }

  @Override
  public boolean onMove(MotionEvent event) {
    if (isMultiTouch) {
      hidePreview();
      return false;
    }
    // Moves outside the displayed image are ignored, so a cross cannot be dragged off it. Unlike
    // onCancel2, there is no radius margin here.
    if (event.getX() < imageView.getDisplayBounds().left) {
      return false;
    }
    if (event.getX() > imageView.getDisplayBounds().right) {
      return false;
    }
    if (event.getY() < imageView.getDisplayBounds().top) {
      return false;
    }
    if (event.getY() > imageView.getDisplayBounds().bottom) {
      return false;
    }
    Point p = new Point();
    toImageCoordinates(event.getX(), event.getY(), p);
    previewView.updateTouchPoint(event.getX(), event.getY());
    previewView.moveSelectedIndicator(event.getX(), event.getY());
    previewView.postInvalidate();
    return true;
  }

  @Override
  public boolean onUp(MotionEvent event) {
    // Tracks multi-touch from the masked action. A second pointer going down sets the flag and
    // hides the preview, and the final pointer going up clears the flag.
    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
      isMultiTouch = true;
      hidePreview();
    }
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      isMultiTouch = false;
    }
    return false;
  }

  @Override
  public void onCancel2(MotionEvent event) {
    if (isMultiTouch) {
      return;
    }
    // A press must fall inside the display bounds grown by locateRadius on each side. With a left
    // bound of 50 and a radius of 24, x down to 26 is accepted, so a cross sitting on the edge can
    // still be grabbed.
    if (event.getX() < imageView.getDisplayBounds().left - locateRadius) {
      return;
    }
    if (event.getX() > imageView.getDisplayBounds().right + locateRadius) {
      return;
    }
    if (event.getY() < imageView.getDisplayBounds().top - locateRadius) {
      return;
    }
    if (event.getY() > imageView.getDisplayBounds().bottom + locateRadius) {
      return;
    }
    previewView.selectIndicatorAt(event.getX(), event.getY());
    // -1 means no cross is under the finger, and no drag state is changed.
    if (previewView.getSelectIndicatorId() == -1) {
      return;
    }
    isTouchActive = true;
    showPreview();
    touchStartPoint = new Point();
    toImageCoordinates(event.getX(), event.getY(), touchStartPoint);
    previewView.updateTouchPoint(event.getX(), event.getY());
  }

  @Override
  public void onScroll(MotionEvent event) {
    Point position = new Point();
    toImageCoordinates(imageView.getWidth() / 2f, imageView.getHeight() / 2f, position);
  }

  @Override
  public void onConfirm() {
    // Confirm submits the cross positions before switching to status 2. Cancel skips the
    // submission and shows the failure toast instead.
    detachPreviewView();
    submitLocatePoints();
    hostActivity.changeViewStatusByManual(2);
  }

  @Override
  public void onCancel() {
    detachPreviewView();
    hostActivity.changeViewStatusByManual(2);
    hostActivity.showFaceDetectFailToast();
  }

  @Override
  public void undo() {

  }

  @Override
  public void redo() {

  }

  /**
   * Always shows the dialog, then marks the guide as seen.
   */
  public void showManualLocateGuide() {
    new ManualLocateGuideDialog(context).show();
    if (!PrefsUtil.getPrefs().getBoolean("prefs_user_guide_cosmetics_manual_locate", false)) {
      PrefsUtil.getPrefs().edit().putBoolean("prefs_user_guide_cosmetics_manual_locate", true).apply();
    }
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  private void submitLocatePoints() {
    hostActivity.showProgressDialog();
    // Only the first two indicators are used. With fewer than two, manualLocate is not called,
    // although the progress dialog has already been shown.
    PointF[] indicators = previewView.getIndicatorsPoint();
    if (indicators != null && indicators.length >= 2) {
      viewAnimator.manualLocate(AppUtils.toPoint(indicators[0]), AppUtils.toPoint(indicators[1]));
    }
  }

}
