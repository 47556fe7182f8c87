/*
 * Builds and drives the rotate and flip panel. setupView inflates the bars, creates one action
 * object per button plus a RotateImageAction tool, installs a RotateFilter, and sets up a 0–100
 * seek bar centred at 50. It then attaches the tool and loads the photo bitmap in the background;
 * RotateFetchTask and RotatePostTask hand that bitmap to RotateBitmapCallback. Button taps go
 * through findActionById and onClick, which reset the tool and the seek bar before applying a
 * quarter turn or a flip. currentAngle is shared with RotateSeekBarListener and
 * RotateAngleCallback, and compareShown marks a change for the confirm report.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.BitmapCallback;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.EditorAction;
import com.tencent.ttpic.module.editor.actions.FlipHorizontalAction;
import com.tencent.ttpic.module.editor.actions.FlipVerticalAction;
import com.tencent.ttpic.module.editor.actions.RotateCallback;
import com.tencent.ttpic.module.editor.actions.RotateImageAction;
import com.tencent.ttpic.module.editor.actions.RotateLeftAction;
import com.tencent.ttpic.module.editor.actions.RotateRightAction;
import com.tencent.ttpic.module.editor.filter.Brush;
import com.tencent.ttpic.module.editor.filter.RotateFilter;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel is its own action bar listener and the click listener for the four rotate and flip
 * buttons.
 */
public class RotateEffectPanel extends BaseEditor implements View.OnClickListener,
        EditorActionBar.ActionChangeListener {
    private EditorActionBar actionBar7;
    private RotateFilter rotateFilter;
    private FlipHorizontalAction flipHorizontalAction;
    private FlipVerticalAction flipVerticalAction;
    private RotateRightAction rotateClockwiseAction;
    private RotateLeftAction rotateAntiClockwiseAction;
    /**
     * Progress 0–100 maps to the angle (progress − 50) / 2, so the bar spans −25° to +25°, with 50
     * meaning level.
     */
    SeekBar angleSeekBar;

    RotateImageAction rotateTool;
    BitmapCallback bitmapCallback = new RotateBitmapCallback(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new RotateSeekBarListener(this);
    /**
     * The last angle applied from the seek bar or reported by the tool, in degrees. moveBy
     * receives it as the previous angle, and button taps and cancel reset it to 0.
     */
    float currentAngle;
    RotateCallback angleCallback = new RotateAngleCallback(this);

    public RotateEffectPanel(PhotoEditor editorSession, PhotoView photoView, HorizontalButtonView listener,
                             ViewGroup parentGroup, FrameLayout fullscreenLayer, PanelHost panelHost) {
        super(editorSession, photoView, listener, parentGroup, fullscreenLayer, panelHost);
        // effectId is set in the constructor so that setupView can pass it to onChangeToEffect.
        this.effectId = R.id.editor_btn_rotate;
    }

    @Override
    public void setupView() {
        List<Integer> layoutIds = new ArrayList<Integer>();
        layoutIds.add(R.layout.editor_bar_rotate_action);
        actionBar7 = (EditorActionBar) inflateBars(layoutIds, R.layout.editor_bar_action);
        actionBar7.setListener(this);
        actionBar7.setTitle(R.string.toolbar_rotate);
        actionBar7.setCanDisableFlag(true);
        actionBar7.reSetBtnClickable(true);
        final View fullscreenTool = parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool);
        secondBarContainer.getRootView().setBackgroundColor(Color.TRANSPARENT);
        secondBarContainer.setBackgroundColor(Color.TRANSPARENT);
        secondBarContainer.findViewById(R.id.photoeditor_effects_flip).setBackgroundColor(Color.WHITE);
        firstBarContainer.setBackgroundColor(Color.WHITE);
        if (fullscreenTool != null) {
            toolHelper.setFullscreenMode(true);
        }
        // There is one action instance per button, kept for the panel's life, so findActionById
        // returns the same object on every tap.
        flipHorizontalAction = new FlipHorizontalAction();
        flipVerticalAction = new FlipVerticalAction();
        rotateClockwiseAction = new RotateRightAction();
        rotateAntiClockwiseAction = new RotateLeftAction();

        rotateTool = new RotateImageAction();

        container.findViewById(R.id.rotate_clockwise).setOnClickListener(this);
        container.findViewById(R.id.flip_horizontal).setOnClickListener(this);
        container.findViewById(R.id.rotate_antiClockWise).setOnClickListener(this);
        container.findViewById(R.id.rotate_upDown).setOnClickListener(this);
        rotateFilter = new RotateFilter();
        editorSession.setFilter(rotateFilter);
        listener.onChangeToEffect(this.effectId, R.string.toolbar_rotate);
        parentGroup.addView(container);
        updateScaleGesture(true);
        // The listener is set before setProgress(50), but RotateSeekBarListener ignores changes
        // that are not from the user, so this initial value does not move the tool.
        angleSeekBar = (SeekBar) container.findViewById(R.id.seekbar);
        angleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        angleSeekBar.setMax(100);
        angleSeekBar.setProgress(50);
        // The reset callback is set before attach, so it is in place whenever the tool reports
        // back.
        rotateTool.setCallback(new RotateResetCallback(this));
        rotateTool.attach(editorSession, toolHelper);
        photoView.runInBackground(new RotateFetchTask(this));
    }

    public Brush getFilter() {
        return rotateFilter;
    }

    /**
     * Undo and redo do nothing for this panel.
     */
    @Override
    public void undo() {

    }

    @Override
    public void redo() {

    }

    @Override
    public void onConfirm() {
        if (!rotateTool.applyRotation()) {
            getFilter().apply();
        }
        // Button taps, seek bar drags and tool rotations set compareShown. Clearing it here stops
        // a repeated confirm from reporting twice.
        if (compareShown) {
            compareShown = false;
            DataReport.getInstance().report(ReportInfo.create(3, 5));
            ReportInfo reportInfo = ReportInfo.create(11, 1);
            reportInfo.setModeid1(1);
            reportInfo.setModeid2(4);
            DataReport.getInstance().addToTempList(reportInfo);
        }

        // The host's onConfirm is deferred 500 ms through RotateConfirmTask.
        parentGroup.postDelayed(new RotateConfirmTask(this), 500);
    }

    @Override
    public void onCancel() {
        listener.onCancel();
        currentAngle = 0;
    }

    @Override
    public void onClick(View v) {
        // Any tap first clears the free rotation: the seek bar returns to 50, the angle to 0 and
        // the tool is reset, so a quarter turn or flip always starts from a reset tool.
        EditorAction action = findActionById(v.getId());
        if (action != null) {
            angleSeekBar.setProgress(50);
            currentAngle = 0;
            rotateTool.reset();
            if (action instanceof RotateRightAction) {
                // Clockwise uses rotateBy90, while anticlockwise sets −90 directly. For flips,
                // horizontal passes false to setFlipped and vertical passes true.
                rotateTool.rotateBy90();
                compareShown = true;
            } else if (action instanceof RotateLeftAction) {
                rotateTool.setRotation(-90);
                compareShown = true;
            } else if (action instanceof FlipHorizontalAction) {
                rotateTool.setFlipped(false);
                compareShown = true;
            } else if (action instanceof FlipVerticalAction) {
                rotateTool.setFlipped(true);
                compareShown = true;
            } else {
                // This fallback handles any found action that is none of the four types. The
                // action becomes the action queue and the host is told, and RotateDismissCallback
                // is installed before attach.
                actionQueue = action;
                listener.onEffectActionClick();
                if (actionQueue.isUndoable()) {
                    fullscreenLayer.removeAllViews();
                    fullscreenLayer.setVisibility(View.VISIBLE);
                }
                actionQueue.setCallback(new RotateDismissCallback(this));
                actionQueue.attach(editorSession, toolHelper);
            }
        }
    }

    /**
     * Maps a view id to its action. R.id.seekbar maps to the rotate tool, and unknown ids give
     * null, which onClick ignores.
     */
    EditorAction findActionById(int id) {
        EditorAction action;
        switch (id) {
            case R.id.seekbar:
                action = rotateTool;
                break;
            case R.id.rotate_antiClockWise:
                action = rotateAntiClockwiseAction;
                break;
            case R.id.rotate_clockwise:
                action = rotateClockwiseAction;
                break;
            case R.id.flip_horizontal:
                action = flipHorizontalAction;
                break;
            case R.id.rotate_upDown:
                action = flipVerticalAction;
                break;
            default:
                action = null;
                break;
        }
        return action;
    }

    @Override
    public void reset2() {
        super.reset2();
        final View fullscreenTool = parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool);
        if (fullscreenTool != null) {
            toolHelper.setFullscreenMode(true);
        }
        // Runs after the base reset and the fullscreen check, so the rotate tool's views are
        // cleared last.
        rotateTool.clearViews();
    }
}
