/*
 * Runs the crop editor panel. It builds a horizontal list of seven crop choices, each carrying a
 * ready-made crop action, and attaches the chosen action to the editor session. Aspect ratios here
 * are height over width, so the 3:4 item holds 4/3. Before a fixed-ratio, square or free crop is
 * attached, isCropSizeValid checks that the crop would keep its shorter side at least 70 units in
 * photo-bound terms; otherwise the choice is rejected with a toast. isProcessing blocks a new
 * choice until CropPanelCallback clears it.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ItemHolder;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.EditorAction;
import com.tencent.ttpic.module.editor.actions.FixedRatioCropAction;
import com.tencent.ttpic.module.editor.actions.FreeCropAction;
import com.tencent.ttpic.module.editor.actions.RectTransformAction;
import com.tencent.ttpic.module.editor.actions.SquareCropAction;
import com.tencent.ttpic.module.editor.state.CropState;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;

public class CropPanel extends BaseEditor
    implements EditorActionBar.ActionChangeListener,
    HorizontalButtonView.ButtonChangeListener {

  private CropState cropState;
  private EditorActionBar actionBar8;
  private HorizontalButtonView buttonList;

  public CropPanel(PhotoEditor photoEditor, PhotoView photoView,
      HorizontalButtonView buttonList, ViewGroup parentGroup,
      FrameLayout firstBarContainer, PanelHost listener) {
    super(photoEditor, photoView, buttonList, parentGroup, firstBarContainer,
        listener);
    // This panel stores its effect id and passes it to onChangeToEffect, where BlurPanel passes
    // its id directly.
    this.effectId = R.id.editor_btn_crop;
  }

  @Override
  public void setupView() {
    List<Integer> layouts = new ArrayList<Integer>();
    layouts.add(R.layout.editor_bar_crop_action);
    // The crop-action layout is inflated together with the generic action bar layout, and the
    // result is used as the action bar.
    actionBar8 = (EditorActionBar) inflateBars(layouts,
        R.layout.editor_bar_action);
    actionBar8.setListener(this);
    actionBar8.setTitle(R.string.toolbar_crop);
    actionBar8.setCanDisableFlag(true);
    actionBar8.reSetBtnClickable(true);

    cropState = new CropState();
    editorSession.setState(cropState);
    listener.onChangeToEffect(effectId, R.string.toolbar_crop);

    // The field is filled from the inflated container, not from the list passed to the
    // constructor.
    buttonList = (HorizontalButtonView) container
        .findViewById(R.id.button_list);
    buttonList.setListener(this);

    initCropButtons();

    parentGroup.addView(container);

    this.updateScaleGesture(true);
  }

  private void initCropButtons() {
    List<ItemHolder> items = new ArrayList<ItemHolder>();
    Context ctx = container.getContext();

    FreeCropAction freeAction = new FreeCropAction();
    RectF bounds = photoView.getPhotoBounds(); // 获取图片的实际显示范围
    RectF ratio;
    // Builds the largest centered square in unit coordinates of the shown photo. For bounds of 300
    // by 600 the rect is 0, 0.25, 1, 0.75; for 600 by 300 it is 0.25, 0, 0.75, 1.
    if (bounds.height() > bounds.width()) {
      ratio = new RectF(0.0f, 0.5f - 0.5f * bounds.width() / bounds.height(),
          1.0f, 0.5f + 0.5f * bounds.width() / bounds.height());
    } else {
      ratio = new RectF(0.5f - 0.5f / (bounds.width() / bounds.height()), 0.0f,
          0.5f + 0.5f / (bounds.width() / bounds.height()), 1.0f);
    }
    freeAction.setCropRect(ratio);
    // The aspect ratio works out to 1 in both branches, e.g. 0.5 * 600 / (1 * 300) = 1, so the
    // free crop starts square.
    freeAction.setAspectRatio(ratio.height() * bounds.height()
        / (ratio.width() * bounds.width()));

    ItemHolder item;
    item = new ItemHolder();
    FixedRatioCropAction orgAction = new FixedRatioCropAction();
    orgAction.setOrientation(11);
    orgAction.name = "CropOrgAction";
    // The original-ratio item uses the photo's own height over width, e.g. 1.5 for a photo 800
    // wide and 1200 high.
    orgAction.setAspectRatio((float) photoView.getPhoto().getHeight()
        / photoView.getPhoto().getWidth());
    item.data = orgAction;
    item.text = ctx.getString(R.string.crop_org);
    item.type = R.drawable.btn_effect_crop_original;
    items.add(item);

    item = new ItemHolder();
    item.data = freeAction;
    item.text = ctx.getString(R.string.crop_free);
    item.type = R.drawable.btn_effect_crop_free;
    items.add(item);

    SquareCropAction squareAction = new SquareCropAction();
    item = new ItemHolder();
    item.data = squareAction;
    item.text = ctx.getString(R.string.crop_1_1);
    item.type = R.drawable.btn_effect_crop_1_1;
    items.add(item);

    FixedRatioCropAction fixedAction = new FixedRatioCropAction();
    fixedAction.setOrientation(9);
    fixedAction.name = "Crop34Action";
    // 4/3 is height over width, a portrait 3:4 frame, the same convention as the original item's
    // height / width.
    fixedAction.setAspectRatio(4.0f / 3.0f);
    item = new ItemHolder();
    item.data = fixedAction;
    item.text = ctx.getString(R.string.crop_3_4);
    item.type = R.drawable.btn_effect_crop_3_4;
    items.add(item);

    fixedAction = new FixedRatioCropAction();
    fixedAction.setOrientation(10);
    fixedAction.name = "Crop43Action";
    fixedAction.setAspectRatio(3.0f / 4.0f);
    item = new ItemHolder();
    item.data = fixedAction;
    item.text = ctx.getString(R.string.crop_4_3);
    item.type = R.drawable.btn_effect_crop_4_3;
    items.add(item);

    fixedAction = new FixedRatioCropAction();
    fixedAction.setOrientation(7);
    fixedAction.name = "Crop916Action";
    fixedAction.setAspectRatio(16.0f / 9.0f);
    item = new ItemHolder();
    item.data = fixedAction;
    item.text = ctx.getString(R.string.crop_9_16);
    item.type = R.drawable.btn_effect_crop_9_16;
    items.add(item);

    fixedAction = new FixedRatioCropAction();
    fixedAction.setOrientation(8);
    fixedAction.name = "Crop169Action";
    fixedAction.setAspectRatio(9.0f / 16.0f);
    item = new ItemHolder();
    item.data = fixedAction;
    item.text = ctx.getString(R.string.crop_16_9);
    item.type = R.drawable.btn_effect_crop_16_9;
    items.add(item);

    // List order gives the indices: 0 original, 1 free, 2 square, then 3:4, 4:3, 9:16 and 16:9.
    buttonList.init(items);
    // Index 1 is the free-crop item.
    buttonList.setButton(1, false, false, false, false);

  }

  /**
   * Empty overrides, so calling undo or redo on this panel has no effect.
   */
  @Override
  public void undo() {
  }

  @Override
  public void redo() {
  }

  @Override
  public void onConfirm() {
    listener.onConfirm();
    // Sends one report for the confirm and queues a second record; unlike BlurPanel, no panel
    // state is reset here.
    DataReport.getInstance().report(ReportInfo.create(3, 6));
    ReportInfo reportInfo = ReportInfo.create(11, 1);
    reportInfo.setModeid1(1);
    reportInfo.setModeid2(5);
    DataReport.getInstance().addToTempList(reportInfo);
  }

  @Override
  public void onCancel() {
    listener.onCancel();
  }

  /**
   * Receives the tapped item's view, whose tag is expected to hold a crop action. Returns false
   * without attaching anything when the crop would be too small or an action is already running.
   * Otherwise the action replaces actionQueue and is attached with CropPanelCallback. A null view
   * or tag returns true without attaching anything.
   */
  @Override
  public boolean onButtonChanged(int groupId, int buttonId, View selectedView) {
    EditorAction action = null;
    if (selectedView != null) {
      action = (EditorAction) selectedView.getTag();
    }
    if (action != null) {
      if (action instanceof RectTransformAction) {
        RectTransformAction rectAction = (RectTransformAction) action;
        // The size check runs before the busy check, so a too-small choice shows the toast even
        // while another action runs.
        if (!isActionSizeValid(rectAction)) {
          ExToast.makeText(photoView.getContext(), R.string.pic_size_useless,
              0).show();
          return false;
        }
      }
      if (this.isProcessing)
        return false;
      this.isProcessing = true;
      if (container.getRootView()
          .findViewById(R.id.fullscreen_effect_tool) != null) {
        this.toolHelper.setFullscreenMode(true);
      }
      this.actionQueue = action;
      listener.onEffectActionClick();
      if (actionQueue.isUndoable()) {
        fullscreenLayer.removeAllViews();
        fullscreenLayer.setVisibility(View.VISIBLE);
      }
      // Set before attach so that completion clears isProcessing; CropPanelCallback does nothing
      // else.
      actionQueue.setCallback(new CropPanelCallback(this));
      actionQueue.attach(editorSession, toolHelper);
    }
    return true;
  }

  @Override
  public void onButtonClick(View selectedView) {
  }

  /**
   * The three crop kinds are checked the same way, through their aspect ratio; any other rect
   * transform passes.
   */
  private boolean isActionSizeValid(RectTransformAction action) {
    if (action instanceof FixedRatioCropAction) {
      return isCropSizeValid(((FixedRatioCropAction) action).getAspectRatio());
    } else if (action instanceof SquareCropAction) {
      return isCropSizeValid(((SquareCropAction) action).getAspectRatio());
    } else if (action instanceof FreeCropAction) {
      return isCropSizeValid(((FreeCropAction) action).getAspectRatio());
    } else {
      return true;
    }
  }

  /**
   * Fits the photo bounds, centered, into the view's full rect, computes the crop for ratio inside
   * that screen rect, and converts its size back to photo-bound units before comparing. Example:
   * photo bounds of 300 by 600 in a 400 by 800 view map to 400 by 800. Ratio 4/3 then gives a 400
   * by 533 crop, which is 300 by 400 in photo units, and width 300 passes.
   */
  private boolean isCropSizeValid(float ratio) {
    // the shorter side of the resulting crop must be at least this long
    float baseSize = 70;
    RectF mTempRect = new RectF();
    Matrix screenMatrix = new Matrix();
    if (screenMatrix.setRectToRect(photoView.getPhotoBounds(),
        new RectF(0, 0, photoView.getWidth(), photoView.getHeight()),
        Matrix.ScaleToFit.CENTER)) {
      screenMatrix.mapRect(mTempRect, photoView.getPhotoBounds());
    }
    RectF ratioRect = this.computeCropRect(mTempRect, ratio);
    // A ratio below 1 means the crop is wider than tall, so height is the shorter side; otherwise
    // width is.
    return ratio < 1.0f ? ratioRect.height() >= baseSize : ratioRect.width() >= baseSize;
  }

  /**
   * Returns only a size: left and top are 0, and right and bottom are the crop's width and height,
   * rounded and scaled from bounds to photo bounds.
   */
  private RectF computeCropRect(RectF bounds, float ratio) {
    RectF ratioRect;
    // When bounds are taller than the ratio needs, the crop spans the full width and a centered
    // band of height. For 400 by 800 with ratio 4/3, 800 > 533, so top and bottom are 0.1667 and
    // 0.8333.
    if (bounds.height() > bounds.width() * ratio) {
      ratioRect = new RectF(0.0f,
          0.5f - 0.5f * ratio * bounds.width() / bounds.height(), 1.0f,
          0.5f + 0.5f * ratio * bounds.width() / bounds.height());
    } else {
      ratioRect = new RectF(
          0.5f - 0.5f / (bounds.width() * ratio / bounds.height()), 0.0f,
          0.5f + 0.5f / (bounds.width() * ratio / bounds.height()), 1.0f);
    }
    // Scales the unit rect to the size and position of bounds; only its width and height are used
    // afterwards.
    RectF original = new RectF(ratioRect);
    original.left *= bounds.width();
    original.right *= bounds.width();
    original.top *= bounds.height();
    original.bottom *= bounds.height();
    original.offset(bounds.left, bounds.top);

    ratioRect = new RectF();
    // Dividing by the screen size and multiplying by the photo-bound size undoes the fit scale,
    // e.g. 533 / 800 * 600 = 400.
    ratioRect.right = Math
        .round(original.width() / bounds.width()
            * photoView.getPhotoBounds().width());
    ratioRect.bottom = Math
        .round(original.height() / bounds.height()
            * photoView.getPhotoBounds().height());
    return ratioRect;
  }

}
