/*
 * Runs the face-beauty screen, which has a slider panel for whole-face parameters and a set of
 * brush tools that paint on the current result. The first setupView builds the panels and one
 * FaceBeautyState, and that state is shared by the session brush, both panels and the face-detect
 * callback. Slider changes go through setParams into that state, and then faceBeautyAction is
 * re-attached to render them. Picking a tool in isLevelSelected creates a PreviewPaintAction and
 * binds it to the state's bitmap. onConfirmEdit or onCancelEdit later disposes of that action and
 * returns to the panel, and apply detaches the whole view and reports the effect as done.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.common.view.FaceTagView;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.PhotoViewWrapper;
import com.tencent.ttpic.module.editor.actions.ActionCallback;
import com.tencent.ttpic.module.editor.actions.CycleStateAction;
import com.tencent.ttpic.module.editor.actions.FaceBeautyAction;
import com.tencent.ttpic.module.editor.actions.PreviewPaintAction;
import com.tencent.ttpic.module.editor.actions.beauty.EnlargeEyeAction;
import com.tencent.ttpic.module.editor.actions.beauty.LightEyeAction;
import com.tencent.ttpic.module.editor.actions.beauty.MoleRepairAction;
import com.tencent.ttpic.module.editor.actions.beauty.ReshapeAction;
import com.tencent.ttpic.module.editor.actions.beauty.SpringMorphAction;
import com.tencent.ttpic.module.editor.actions.beauty.WhitenPouchAction;
import com.tencent.ttpic.module.editor.beauty.BeautyActionPanel;
import com.tencent.ttpic.module.editor.beauty.BeautyController;
import com.tencent.ttpic.module.editor.beauty.BeautyPanel;
import com.tencent.ttpic.module.editor.beauty.BeautyPanelListener;
import com.tencent.ttpic.module.editor.beauty.FaceBeautyParams;
import com.tencent.ttpic.module.editor.state.FaceBeautyState;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.GuideConfig;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

/**
 * Acts as the face-tag listener, the action callback, and the listener and controller for both
 * beauty panels, so all their events come back to this one object.
 */
public class FaceBeautyEditor extends BaseEditor implements FaceTagView.OnFaceSelectListener, ActionCallback, BeautyPanelListener, BeautyController {
    private static final String TAG = FaceBeautyEditor.class.getSimpleName();
    public BeautyPanel beautyPanel;
    /**
     * Renders the whole-face parameters; it is re-attached after each parameter change, after a
     * commit and after a tool is cancelled.
     */
    private FaceBeautyAction faceBeautyAction;
    BeautyActionPanel actionPanel;
    /**
     * Stays null until the first setupView, and a later setupView checks it to skip rebuilding the
     * view.
     */
    FaceBeautyState faceState;
    /**
     * Becomes true after any tool confirm and lets shouldShowCompare pass without the panel's own
     * check.
     */
    private boolean hasApplied = false;
    public ModuleListener navigator;
    /**
     * Holds the open brush tool and is null when none is open; isCustomModeActive and the mode,
     * stroke, undo and redo calls all depend on it.
     */
    PreviewPaintAction paintAction;
    public PhotoViewWrapper photoWrapper;

    public FaceBeautyEditor(PhotoEditor context, PhotoView previewImage, HorizontalButtonView actionBar, ViewGroup parentGroup, FrameLayout fullscreenLayer, PanelHost listener) {
        super(context, previewImage, actionBar, parentGroup, fullscreenLayer, listener);
        this.effectId = 3;
        // navigator is the same PhotoEditor passed to super, and reset uses it to switch modules.
        this.navigator = context;
    }

    @Override
    public void setupView() {
        // On a repeated setupView, detection is run again if the state asks for a refresh;
        // otherwise the only step is closing the progress dialog, and the panels built earlier
        // stay as they are.
        if (this.faceState != null) {
            if (this.faceState.needsRefresh()) {
                applyFaceState(this.faceState);
                return;
            }
            this.listener.dismissProgressDialog();
            return;
        }
        this.photoView.setEnableScaleGesture(true);
        this.faceState = new FaceBeautyState();
        // The layout is inflated with no parent and is added to parentGroup only after that group
        // has been cleared.
        this.container = (ViewGroup) this.inflater.inflate(R.layout.editor_bar_beauty, null, false);
        this.beautyPanel = new BeautyPanel(this.container, this);
        this.beautyPanel.setListener(this);
        this.actionPanel = new BeautyActionPanel(this.container, this);
        this.actionPanel.setListener(this);
        this.faceBeautyAction = new FaceBeautyAction();
        this.faceBeautyAction.setCallback(new FaceBeautyCallback(this));
        // actionQueue and faceBeautyAction are one object, so setParams, which attaches
        // actionQueue, and the other methods, which attach faceBeautyAction, both drive the same
        // render.
        this.actionQueue = this.faceBeautyAction;
        this.parentGroup.removeAllViews();
        this.parentGroup.addView(this.container);
        // The FaceBeautyState handed to the session here is the same object the panels and detect
        // callback work on.
        this.editorSession.setBrush(this.faceState);
        // Face detection is queued before the first panel is shown.
        applyFaceState(this.faceState);
        this.beautyPanel.showPanel(0);
        this.listener.onChangeToEffect(this.effectId, R.string.makeup);
        this.beautyPanel.attachTip(this.parentGroup);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void apply() {
        runOnPreview(null, false);
        this.toolHelper.setFullscreenMode(false);
        // The container is removed from whatever parent view holds it before its reference is
        // dropped.
        if (!(this.container == null || !(this.container.getParent() instanceof ViewGroup) || this.container == null)) {
            ((ViewGroup) this.container.getParent()).removeView(this.container);
        }
        this.container = null;
        this.listener.onEffectAnimationDone(this.effectId);
        this.listener.onEffectDone(this.effectId, true);
        // reset2 runs after both completion callbacks have gone to the listener.
        reset2();
    }

    @Override
    public void onFaceSelect(FaceParam faceParam) {
        // Both may still be null if a face is picked before setupView has run; in that case the
        // pick is ignored.
        if (this.faceState != null && this.beautyPanel != null) {
            this.faceState.applyFaceParam(faceParam);
            this.beautyPanel.resetAll();
        }
    }

    private void applyFaceState(FaceBeautyState state) {
        // Detection is only queued when a photo is loaded; with no photo nothing is queued and no
        // callback follows.
        if (!(this.photoView == null || this.photoView.getPhoto() == null)) {
            this.photoView.queueTask(new FaceDetectCallback(this, state));
        }
    }

    /**
     * Unknown ids give null, which makes isLevelSelected return false. ReshapeAction takes 1 for
     * body moulding and 0 for face slimming.
     */
    private PreviewPaintAction createActionForId(int id) {
        // For example, R.id.beauty_slim_face yields ReshapeAction(0), while
        // R.id.beauty_moulding_slimming yields ReshapeAction(1) from the same class.
        switch (id) {
            case R.id.beauty_spot:
                return new MoleRepairAction();
            case R.id.beauty_moulding_slimming:
                return new ReshapeAction(1);
            case R.id.beauty_slim_face:
                return new ReshapeAction(0);
            case R.id.beauty_eye_enlarger:
                return new EnlargeEyeAction();
            case R.id.beauty_eye_lighter:
                return new LightEyeAction();
            case R.id.beauty_eye_bag:
                return new WhitenPouchAction();
            case R.id.beauty_moulding_spring:
                return new SpringMorphAction();
            default:
                return null;
        }
    }

    @Override
    public void setParams(FaceBeautyParams params) {
        // The dialog is only created when none is showing, and it is sized from container's
        // height, so container must already exist from setupView.
        if (!this.listener.isShowingProgressDialog()) {
            this.listener.createProgressDialog(this.container.getHeight(), null);
        }
        // The new parameters are stored first so that the re-attached action renders them.
        this.faceState.setParams(params);
        this.listener.onEffectActionClick();
        this.actionQueue.attach(this.editorSession, this.toolHelper);
    }

    @Override
    public void setAction(CycleStateAction action) {
        // Null actions are dropped, and so is any action that arrives while the flag set below is
        // still true; this method never clears that flag.
        if (action != null && !this.isProcessing) {
            this.isProcessing = true;
            if (!this.listener.isShowingProgressDialog()) {
                this.listener.createProgressDialog(this.container.getHeight(), null);
            }
            this.listener.onEffectActionClick();
            // An undoable action gets an emptied fullscreen layer, which is then made visible.
            if (action.isUndoable()) {
                this.fullscreenLayer.removeAllViews();
                this.fullscreenLayer.setVisibility(View.VISIBLE);
            }
            action.setCallback(new FilterApplyCallback(this));
            action.attach(this.editorSession, this.toolHelper);
        }
    }

    @Override
    public void setMode(int mode) {
        // With no tool open, the mode is ignored.
        if (this.paintAction != null) {
            this.paintAction.setMode(mode);
        }
    }

    @Override
    public void setStrokeWidth(float width) {
        // With no tool open, the stroke width is ignored.
        if (this.paintAction != null) {
            this.paintAction.setStrokeWidth(width);
        }
    }

    @Override
    public boolean isLevelSelected(int id) {
        boolean created = false;
        this.actionPanel.applyMode(id);
        this.toolHelper.setFullscreenMode(true);
        // A state that needs a reset is marked running, committed and rendered again before its
        // bitmap is read for the tool.
        if (this.faceState != null && this.faceState.needsReset()) {
            this.faceState.setRunning(true);
            this.faceState.commit();
            this.faceBeautyAction.attach(this.editorSession, this.toolHelper);
        }
        Bitmap image = null;
        if (this.faceState != null) {
            image = this.faceState.getBitmap();
        }
        if (image != null) {
            // The tool opened before this replaces paintAction without being destroyed here.
            this.paintAction = createActionForId(id);
            if (this.paintAction != null) {
                this.listener.toggleActionBar(false);
                this.paintAction.bindPhotoView(image, this.photoView);
                BitmapUtils.recycle(image);
                this.paintAction.setActionListener(this);
                this.paintAction.attach(this.editorSession, this.toolHelper);
                // The tool's type picks a user-guide key and image; types 3 and 4 show a guide but
                // send no report, and any other type shows neither.
                switch (this.paintAction.getType()) {
                    case 1:
                        this.listener.checkUserGuide(new GuideConfig("prefs_user_guide_beauty_eye_lighter", R.drawable.user_guide_eye_lighter));
                        DataReport.getInstance().report(ReportInfo.create(4, 10));
                        break;
                    case 2:
                        this.listener.checkUserGuide(new GuideConfig("prefs_user_guide_beauty_bag_remover", R.drawable.user_guide_bag_remover));
                        DataReport.getInstance().report(ReportInfo.create(4, 11));
                        break;
                    case 3:
                        this.listener.checkUserGuide(new GuideConfig("prefs_user_guide_beauty_moulding_slimming", R.drawable.user_guide_shoushen));
                        break;
                    case 4:
                        this.listener.checkUserGuide(new GuideConfig("prefs_user_guide_beauty_moulding_spring", new int[]{R.drawable.user_guide_leg_longer1, R.drawable.user_guide_leg_longer2}));
                        break;
                    case 5:
                        this.listener.checkUserGuide(new GuideConfig("prefs_user_guide_beauty_spot", R.drawable.user_guide_spot));
                        DataReport.getInstance().report(ReportInfo.create(4, 7));
                        break;
                    case 6:
                        this.listener.checkUserGuide(new GuideConfig("prefs_user_guide_beauty_face_slim", R.drawable.user_guide_face_slim));
                        DataReport.getInstance().report(ReportInfo.create(4, 8));
                        break;
                    case 7:
                        this.listener.checkUserGuide(new GuideConfig("prefs_user_guide_beauty_eye_enlarger", R.drawable.user_guide_eye_enlarger));
                        DataReport.getInstance().report(ReportInfo.create(4, 9));
                        break;
                    default:
                        break;
                }
                // This is set for any tool that was created, even one whose type has no guide.
                created = true;
            }
        }
        return created;
    }

    /**
     * A tool of the menu was chosen: the compare button comes up when there is something to
     * compare.
     */
    @Override
    public void selectLevel(int id) {
        if (shouldShowCompare()) {
            showCompare(id);
        }
    }

    public boolean hasFace() {
        return this.faceState != null && this.faceState.isFaceDetected();
    }

    /**
     * Returns true both when no state exists yet and when a face has been selected.
     */
    public boolean isCosmeticsHidden() {
        return this.faceState == null || this.faceState.isFaceSelected();
    }

    public void resetPanel() {
        // The panel is restored first, and then ResetCallback is queued on the photo view's task
        // queue.
        this.beautyPanel.restoreBaseline();
        this.photoView.queueTask(new ResetCallback(this));
    }

    @Override
    public void onReset() {
        // View.post runs RefreshRunnable on the UI thread, whatever thread this callback arrives
        // on.
        this.photoView.post(new RefreshRunnable(this));
    }

    @Override
    public void onComplete(boolean success) {
        // Success opens the progress dialog if none is showing; failure closes it.
        if (success) {
            if (!this.listener.isShowingProgressDialog()) {
                this.listener.createProgressDialog(this.container.getHeight(), null);
            }
        } else {
            this.listener.dismissProgressDialog();
        }
    }

    @Override
    public void onConfirmEdit() {
        // rInfo is queued only for tool types 1 to 7, so any other type still gets built but is
        // never added.
        ReportInfo rInfo = ReportInfo.create(11, 2);
        rInfo.setModeid1(2);
        if (this.paintAction != null) {
            switch (this.paintAction.getType()) {
                case 1:
                    DataReport.getInstance().report(ReportInfo.create(5, 10));
                    rInfo.setModeid2(17);
                    DataReport.getInstance().addToTempList(rInfo);
                    break;
                case 2:
                    DataReport.getInstance().report(ReportInfo.create(5, 12));
                    rInfo.setModeid2(18);
                    DataReport.getInstance().addToTempList(rInfo);
                    break;
                case 3:
                    DataReport.getInstance().report(ReportInfo.create(5, 23));
                    rInfo.setModeid2(40);
                    DataReport.getInstance().addToTempList(rInfo);
                    break;
                case 4:
                    DataReport.getInstance().report(ReportInfo.create(5, 24));
                    rInfo.setModeid2(41);
                    DataReport.getInstance().addToTempList(rInfo);
                    break;
                case 5:
                    DataReport.getInstance().report(ReportInfo.create(5, 7));
                    rInfo.setModeid2(19);
                    DataReport.getInstance().addToTempList(rInfo);
                    break;
                case 6:
                    DataReport.getInstance().report(ReportInfo.create(5, 8));
                    rInfo.setModeid2(15);
                    DataReport.getInstance().addToTempList(rInfo);
                    break;
                case 7:
                    DataReport.getInstance().report(ReportInfo.create(5, 9));
                    rInfo.setModeid2(16);
                    DataReport.getInstance().addToTempList(rInfo);
                    break;
                default:
                    break;
            }
            // The tool's image is released and the tool destroyed, its pending changes cleared,
            // and the panel reset, in that order.
            this.paintAction.releaseImage();
            this.paintAction.destroy();
            this.paintAction = null;
            this.faceState.clearPending();
            resetPanel();
        }
        // Set even when no tool was open, so shouldShowCompare can pass from now on.
        this.hasApplied = true;
        // The panel's state flag is reported once and then cleared, so a second confirm does not
        // report it again.
        if (this.beautyPanel.getStateFlag()) {
            DataReport.getInstance().report(ReportInfo.create(5, 6));
            this.beautyPanel.setStateFlag(false);
        }
        this.toolHelper.setFullscreenMode(true);
        this.listener.toggleActionBar(true);
        this.beautyPanel.exitToPanel(true);
    }

    @Override
    public void onCancelEdit() {
        // Cancelling discards the tool's pending changes, and restoreState then re-renders the
        // state with running set to false.
        if (this.paintAction != null) {
            this.faceState.clearPending();
            this.paintAction.releaseImage();
            this.paintAction.destroy();
            this.paintAction = null;
        }
        this.toolHelper.setFullscreenMode(true);
        restoreState();
        this.listener.toggleActionBar(true);
        this.beautyPanel.exitToPanel(false);
    }

    @Override
    public void undoPaint() {
        if (this.paintAction != null) {
            // After each step the buttons are refreshed from the tool's own undo and redo
            // availability.
            this.paintAction.undo();
            this.actionPanel.updateActionButtons(this.paintAction.canUndo(), this.paintAction.canRedo());
        }
    }

    @Override
    public void redoPaint() {
        if (this.paintAction != null) {
            this.paintAction.redo();
            this.actionPanel.updateActionButtons(this.paintAction.canUndo(), this.paintAction.canRedo());
        }
    }

    @Override
    public void showCompare(int id) {
        // id is not used; the button is always shown with the same arguments.
        this.listener.showCompareBtn(true, 0);
    }

    @Override
    public boolean shouldShowCompare() {
        // Requires the photo bounds to be strictly taller than 640, so a height of 700 with
        // hasApplied true gives true, while a height of exactly 640 gives false.
        return this.photoView.getPhotoBounds().height() > 640.0f && (this.hasApplied || this.beautyPanel.canShow());
    }

    final void restoreState() {
        // A dialog appears only while the state is still loading, and it reads container's height,
        // so this is only valid after setupView.
        if (this.faceState.isLoading() && !this.listener.isShowingProgressDialog()) {
            this.listener.createProgressDialog(this.container.getHeight(), null);
        }
        this.faceState.setRunning(false);
        this.faceBeautyAction.attach(this.editorSession, this.toolHelper);
    }

    /**
     * Returns true exactly while a brush tool is open.
     */
    public boolean isCustomModeActive() {
        return this.paintAction != null;
    }

    public void setPanelState(int resId) {
        this.listener.showImageAnimation(resId);
    }

    @Override
    public void reset() {
        // Does nothing before setupView or without a navigator; otherwise the points of the
        // FaceParam returned by the state are set to null, and then that object is passed on.
        if (this.navigator != null && this.faceState != null) {
            FaceParam faceParam = this.faceState.getFaceParam();
            faceParam.points = null;
            this.navigator.onGotoModule(faceParam);
        }
    }
}
