/*
 * Feature adjust mode. tabIndex picks the feature to edit: 0 and 1 are set by the left and right
 * eye tabs, and 2 by the lips tab. The drag from onCancel2 through onDown moves that feature with
 * viewAnimator.moveFeature. viewMode decides which tabs are visible. In mode 99, mapTabIndex turns
 * the tab into the mode passed to the animator, so moves, undo and redo all target the same
 * feature. Picking a tab zooms onto the feature's area, and scrolling selects the feature that
 * lies under the view centre.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.common.view.TabButton;
import com.tencent.ttpic.module.editor.actions.DragGestureListener;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.ContentSize;
import com.tencent.ttpic.util.GuideConfig;
import com.tencent.ttpic.util.GuideDialogHelper;
import com.tencent.view.ViewManager;

public class CosmeticsFaceModule extends CosmeticController implements ActionChangeListener,
    DragGestureListener {

  private TabButton lipsTab;
  private TabButton leftEyeTab;
  private TabButton rightEyeTab;

  /**
   * Passed directly to getFeatureArea, and through mapTabIndex to the animator's move, undo and
   * redo.
   */
  int tabIndex = 0;

  public CosmeticsFaceModule(Context context, ViewGroup parentView, ScaleableImageView imageView,
                             CosmeticsProcessor processor, int viewMode) {
    super(context, parentView, imageView, processor, viewMode);
    initTabs();
    initViews();
  }

  public void initViews() {
    Bitmap dirBitmap = BitmapFactory.decodeResource(imageView.getContext().getResources(), R.drawable.ic_beauty_direction);
    previewView.setResBitmap(dirBitmap, 20);
    tabBar.setVisibility(View.VISIBLE);
    hairTabBar.setVisibility(View.GONE);
    locateHintText.setVisibility(View.GONE);
    imageView.setListener(this);
    actionBar.setListener(this);
    startProcessing();

    // 默认都显示左右眼
    leftEyeTab.setVisibility(View.VISIBLE);
    rightEyeTab.setVisibility(View.VISIBLE);
    // Modes 3, 4 and 6 show only the eye tabs, and mode 1 shows only lips. Mode 99 shows all three
    // tabs. Any other mode shows the eye tabs without lips.
    switch (viewMode) {
      case 3:
      case 4:
      case 6:
        tabIndex = 0;
        lipsTab.setVisibility(View.GONE);
        showUserGuideOnce(new int[]{
            R.drawable.cos_adjust_guide_eye
        }, "prefs_user_guide_cosmetics_adjust_eyes");
        break;
      case 1:
        tabIndex = 2;
        lipsTab.setVisibility(View.VISIBLE);
        leftEyeTab.setVisibility(View.GONE);
        rightEyeTab.setVisibility(View.GONE);
        break;
      case 99:
        tabIndex = 0;
        lipsTab.setVisibility(View.VISIBLE);
        showUserGuideOnce(new int[]{
            R.drawable.cos_adjust_guide_eye
        }, "prefs_user_guide_cosmetics_adjust_eyes");
        break;
      default:
        tabIndex = 0;
        lipsTab.setVisibility(View.GONE);
        break;
    }
    tabBar.setTab(tabIndex);
  }

  /**
   * Only mode 99 remaps: tabs 0 and 1 become 4, and any other tab becomes 1, so tab 2 gives 1.
   * Every other mode returns viewMode unchanged.
   */
  int mapTabIndex(int tabIndex) {
    int ret = viewMode;
    switch (viewMode) {
      case 99:
        switch (tabIndex) {
          case 0:
          case 1:
            ret = 4;
            break;
          default:
            ret = 1;
            break;
        }
        break;
    }
    return ret;
  }

  /**
   * Frames the current feature with a 20% margin, so a 100×60 area is framed as 120×72.
   */
  void focusOnTab(boolean animate) {
    Point point = new Point();
    ContentSize size = new ContentSize(0, 0);
    viewAnimator.getFeatureArea(point, size, tabIndex);
    setTransformToPoint(point, size.width * 1.2f, size.height * 1.2f, animate);
  }

  /**
   * Tests the feature areas from 0 to right in order and takes the first one that contains pt. In
   * mode 1 it returns at once, and mode 99 also tests index 2. A change refocuses without
   * animation, which keeps the current zoom.
   */
  private void selectTabAt(Point pt) {
    Point point = new Point();
    ContentSize size = new ContentSize(0, 0);

    int right = 1;

    switch (viewMode) {
      case 1:
        return;
      case 99:
        right = 2;
        break;
    }
    for (int i = 0; i <= right; i++) {
      viewAnimator.getFeatureArea(point, size, i);
      Rect rect = new Rect();
      // The rect is centred on the area's point using integer halves. For example, a width of 101
      // spans from x - 50 to x + 50.
      rect.left = point.x - size.width / 2;
      rect.right = point.x + size.width / 2;
      rect.top = point.y - size.height / 2;
      rect.bottom = point.y + size.height / 2;
      if (rect.contains(pt.x, pt.y)) {
        if (tabIndex != i) {
          tabIndex = i;
          tabBar.setTab(tabIndex, true);
          focusOnTab(false);
        }
        break;
      }
    }
  }

  @Override
  public void onDown(MotionEvent event) {
    onTouchUp(event);

    Point endPoint = new Point();
    toImageCoordinates(event.getX(), event.getY(), endPoint);
    viewAnimator.moveFeature(touchStartPoint.x, touchStartPoint.y, endPoint.x, endPoint.y, mapTabIndex(tabIndex), 0);

    startProcessing();
  }

  @Override
  public boolean onMove(MotionEvent event) {
    return onTouchMove(event);
  }

  @Override
  public boolean onUp(MotionEvent event) {
    onMultiTouch(event);
    return false;
  }

  @Override
  public void onCancel2(MotionEvent event) {
    onTouchDown(event);
  }

  @Override
  public void onScroll(MotionEvent event) {
    // The view centre is converted to image coordinates, and the feature under it becomes the
    // selected tab.
    Point position = new Point();
    toImageCoordinates(imageView.getWidth() / 2f, imageView.getHeight() / 2f, position);
    selectTabAt(position);
  }

  @Override
  public void onConfirm() {
    // Confirm leaves panel mode, whereas onCancel re-enters it. Both show the progress dialog and
    // switch to view status 0.
    hostActivity.showProgressDialog();
    exitPanelMode();
    hostActivity.changeViewStatusByManual(0);
  }

  @Override
  public void onCancel() {
    hostActivity.showProgressDialog();
    enterPanelMode();
    hostActivity.changeViewStatusByManual(0);
  }

  @Override
  public void undo() {
    // The task reads the mapped mode of the current tab when it runs.
    ViewManager.getInstance().execute(new FaceUndoTask(this));
    startProcessing();
  }

  @Override
  public void redo() {
    ViewManager.getInstance().execute(new FaceRedoTask(this));
    startProcessing();
  }

  private void initTabs() {
    lipsTab = (TabButton) parentView.findViewById(R.id.cosmetics_tab_lips);
    leftEyeTab = (TabButton) parentView.findViewById(R.id.cosmetics_tab_lefteye);
    rightEyeTab = (TabButton) parentView.findViewById(R.id.cosmetics_tab_righteye);

    // Mode 15 hides the help button. Every other mode gets FaceHelpClickListener, which shows
    // nothing for modes it does not list.
    if (viewMode == 15) {
      parentView.findViewById(R.id.adjust_help).setVisibility(View.GONE);
    } else {
      parentView.findViewById(R.id.adjust_help).setOnClickListener(new FaceHelpClickListener(this));
    }

    tabBar.setListener(new FaceTabListener(this));
  }

  /**
   * Builds a new matrix that translates center to the view centre and then scales about that
   * centre. Animated calls fit the target box: a 1080×1440 view with a 240×144 target gives
   * min(4.5, 10) = 4.5. Other calls keep the current scale.
   */
  private void setTransformToPoint(Point center, float targetWidth, float targetHeight, boolean animate) {
    Matrix matrix = new Matrix();
    matrix.postTranslate(imageView.getWidth() / 2f - center.x,
        imageView.getHeight() / 2f - center.y);

    float scale;
    if (animate) {
      scale = Math.min(imageView.getWidth() / targetWidth, imageView.getHeight() / targetHeight);
    } else {
      scale = imageView.getTransformScale();
    }

    matrix.postScale(scale, scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);

    imageView.setTransformMatrix(matrix);
  }

  /**
   * Shows the guide without checking the preference. Guides with more than one page get a centre
   * height resource, and the dialog is stored in fullscreenDialog.
   */
  public void showUserGuide(int[] drawableIds, String prefsKey) {
    GuideConfig config = new GuideConfig(prefsKey, drawableIds);
    config.setFullScreen(true);
    if (drawableIds.length > 1) {
      config.centerHeightRes = R.dimen.user_guide_page_center_height;
    }
    if (config != null) {
      fullscreenDialog = GuideDialogHelper.createGuideDialog(context, config);
      fullscreenDialog.show();
    }
  }

  final void showUserGuideOnce(int[] drawableIds, String prefsKey) {
    // The guide is shown only while prefsKey reads false in the guide preferences. This method
    // itself never writes that key.
    if (!GuideDialogHelper.getPreferences(AppContext.getContext()).getBoolean(prefsKey, false)) {
      showUserGuide(drawableIds, prefsKey);
    }
  }

  @Override
  public void destroy() {
    // Clears the tab bar before the base class teardown.
    tabBar.cleanStatus();
    super.destroy();
  }
}
