/*
 * Bokeh paint panel. setupView inflates the action bar and the pen, eraser and preview buttons,
 * and adds a BlurState filter to the session. When processing is not already under way, it also
 * creates one LazySnapAction that serves as both the paint selection and the action queue, and
 * queues a fetch of the source bitmap. The listener and task classes in this package read and
 * write its package fields directly. The comparing flag switches between painting and previewing
 * the applied result.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.BitmapCallback;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.LazySnapAction;
import com.tencent.ttpic.module.editor.actions.LazySnapListener;
import com.tencent.ttpic.module.editor.state.BlurState;
import com.tencent.ttpic.util.GuideConfig;

import java.util.ArrayList;
import java.util.List;

public class BokehEditPanel extends BaseEditor implements LazySnapListener {
    private static final float[] BRUSH_SIZES = new float[]{4.0f, 6.0f, 8.0f, 10.0f, 12.0f};
    EditorActionBar actionBar2;
    /**
     * True while the applied result is previewed. PreviewClickListener sets it; pen and eraser
     * clicks, cancel and apply clear it.
     */
    boolean comparing;
    BitmapCallback bitmapCallback;
    /**
     * Added to the session in setupView, and added again by the pen and eraser listeners after
     * they clear the filter on leaving preview.
     */
    BlurState bokehPaint;
    private TextView eraserButton;
    private TextView penButton;
    /**
     * Assigned only in setupView's processing branch. cancel, apply and the button listeners
     * dereference it, so they depend on that branch having run.
     */
    LazySnapAction paintActions;
    private TextView previewButton;
    private EditorActionBar.ActionChangeListener actionChangeListener;

    public BokehEditPanel(PhotoEditor photoEditor, PhotoView photoView, HorizontalButtonView horizontalButtonView, ViewGroup container, FrameLayout parentGroup, PanelHost panelHost) {
        super(photoEditor, photoView, horizontalButtonView, container, parentGroup, panelHost);
        this.comparing = false;
        this.bitmapCallback = new BitmapApplyCallback(this);
        this.actionChangeListener = new ActionChangeHandler(this);
    }

    /**
     * Called by BitmapApplyCallback after initSelection, so onStateChanged callbacks start only
     * once a bitmap is loaded.
     */
    void attachActions() {
        this.paintActions.setResultListener(this);
    }

    @Override
    public void setupView() {
        List<Integer> actionBars = new ArrayList();
        actionBars.add(Integer.valueOf(R.layout.editor_fbpaint));
        this.actionBar2 = (EditorActionBar) inflateBars(actionBars, R.layout.editor_bar_action);
        this.actionBar2.setListener(this.actionChangeListener);
        this.actionBar2.setTitle(R.string.toolbar_bokeh);
        this.actionBar2.setCanDisableFlag(true);
        this.actionBar2.reSetBtnClickable(true);
        this.container.findViewById(R.id.paint_help).setOnClickListener(new PanelHelpClickListener(this));
        this.penButton = (TextView) this.container.findViewById(R.id.paint_pen);
        this.eraserButton = (TextView) this.container.findViewById(R.id.paint_eraser);
        this.previewButton = (TextView) this.container.findViewById(R.id.paint_preview);
        // Pen starts selected. Preview and eraser stay disabled until onStateChanged reports
        // something to undo or redo.
        this.penButton.setSelected(true);
        this.previewButton.setEnabled(false);
        this.eraserButton.setEnabled(false);
        this.penButton.setOnClickListener(new PenClickListener(this));
        this.eraserButton.setOnClickListener(new EraserClickListener(this));
        this.previewButton.setOnClickListener(new PreviewClickListener(this));
        this.bokehPaint = new BlurState();
        this.editorSession.addFilter(this.bokehPaint);
        this.listener.onChangeToEffect(R.id.editor_btn_mosaic, R.string.toolbar_mosaic);
        this.parentGroup.addView(this.container);
        showPanel(true);
        // Skips the setup when processing is already under way. BokehProgressDismissCallback, confirm
        // and cancel reset the flag.
        if (!this.isProcessing) {
            this.isProcessing = true;
            // Fullscreen mode is switched on only when the root view contains the
            // fullscreen_effect_tool view.
            if (this.parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool) != null) {
                this.toolHelper.setFullscreenMode(true);
            }
            this.listener.onEffectActionClick();
            this.paintActions = new LazySnapAction();
            // The same object serves as the action queue, so its result callback ends the
            // processing state.
            this.actionQueue = this.paintActions;
            if (this.actionQueue.isUndoable()) {
                this.fullscreenLayer.removeAllViews();
                this.fullscreenLayer.setVisibility(View.VISIBLE);
            }
            // The callback is set before attach. The bitmap fetch is queued last, so the selection
            // is initialised only after the queue is attached to the session.
            this.actionQueue.setCallback(new BokehProgressDismissCallback(this));
            this.actionQueue.attach(this.editorSession, this.toolHelper);
            this.photoView.queueTask(new BokehBitmapFetchTask(this));
            this.listener.checkUserGuide(new GuideConfig("prefs_user_guide_editor_bokeh", new int[]{R.drawable.user_guide_paint1, R.drawable.user_guide_paint2}));
        }
    }

    /**
     * Used by the pen and eraser listeners when leaving preview. It shows the progress dialog and
     * the selection field, and 100 ms later HidePreviewTask hides photoView and dismisses the
     * dialog.
     */
    final void startPreview() {
        this.listener.createProgressDialog(this.container.getHeight(), null);
        this.paintActions.setSelectFieldVisible(true);
        this.paintActions.postDelayedTask(new HidePreviewTask(this), 100);
    }

    /**
     * Deselects all three buttons so that each click handler can then select only the button that
     * was clicked.
     */
    public void resetButtons() {
        this.penButton.setSelected(false);
        this.eraserButton.setSelected(false);
        this.previewButton.setSelected(false);
    }

    @Override
    public void cancel() {
        super.cancel();
        this.comparing = false;
        this.photoView.setVisibility(View.VISIBLE);
        this.paintActions.release();
    }

    @Override
    public void apply() {
        super.apply();
        // Same reset as cancel, so both exits leave photoView visible.
        this.comparing = false;
        this.photoView.setVisibility(View.VISIBLE);
        this.paintActions.release();
    }

    @Override
    public void onShow() {
        this.photoView.setVisibility(View.VISIBLE);
    }

    /**
     * photoView stays visible while comparing, so the previewed result is not hidden.
     */
    @Override
    public void onHide() {
        if (!this.comparing) {
            this.photoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStateChanged(boolean canRedo, boolean canUndo) {
        if (!this.comparing) {
            if (canRedo || canUndo) {
                this.previewButton.setEnabled(true);
                this.eraserButton.setEnabled(true);
                this.actionBar2.showActionButton(true);
            }
            this.actionBar2.setUndoButtonEnabled(canUndo);
            this.actionBar2.setRedoButtonEnabled(canRedo);
            // Marks that a state change happened, which ActionChangeHandler.onConfirm turns into
            // its reports.
            this.compareShown = true;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // The progress dialog is tied to the action's visibility: it is created when the action
        // becomes visible and dismissed when it is hidden.
        if (isVisible) {
            this.listener.createProgressDialog(this.container.getHeight(), null);
        } else {
            this.listener.dismissProgressDialog();
        }
    }
}
