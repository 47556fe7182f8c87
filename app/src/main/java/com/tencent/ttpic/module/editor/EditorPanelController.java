/*
 * Owns the editor's tool panels, tracks which one is active, and switches between them when the
 * bottom button bar changes selection. The constructor builds either a single FaceBeautyEditor
 * (custom mode) or eleven separate panels, all bound to the same photo view, button bar, action
 * bar, bottom container, host and EffectParams listener. ButtonChangeReporter calls selectTool
 * with a button id. Calls are then routed to that tool until clearSelection applies its edits or
 * cancelSelection discards them. The shared switchingTool flag blocks a second switch until it is
 * reset.
 */
package com.tencent.ttpic.module.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.adjust.AdjustEditor;
import com.tencent.ttpic.module.editor.adjust.BaseEditor;
import com.tencent.ttpic.module.editor.adjust.BlurPanel;
import com.tencent.ttpic.module.editor.adjust.BokehEditPanel;
import com.tencent.ttpic.module.editor.adjust.CrossflarePanel;
import com.tencent.ttpic.module.editor.adjust.CropPanel;
import com.tencent.ttpic.module.editor.adjust.DoodleTool;
import com.tencent.ttpic.module.editor.adjust.EffectParams;
import com.tencent.ttpic.module.editor.adjust.FaceBeautyEditor;
import com.tencent.ttpic.module.editor.adjust.FilterEditor;
import com.tencent.ttpic.module.editor.adjust.FramePanel;
import com.tencent.ttpic.module.editor.adjust.MosaicEffectPanel;
import com.tencent.ttpic.module.editor.adjust.RotateEffectPanel;
import com.tencent.ttpic.module.editor.adjust.TextEditor;
import com.tencent.ttpic.util.DeviceInfo;

public class EditorPanelController {

    private static final String logTag = EditorPanelController.class.getSimpleName();

    /**
     * The tool that currently receives forwarded calls, or null when no tool is open; every
     * forwarding method checks for null.
     */
    protected BaseEditor activeModule;
    /**
     * Set by ButtonChangeReporter when a switch starts and cleared by resetSwitching,
     * clearSelection or cancelSelection. Being volatile, a write to it is visible across threads.
     */
    volatile boolean switchingTool = false;
    public PhotoViewWrapper photoWrapper;
    /**
     * Button id of the last selected tool, or -1 after a clear or cancel. It is 0 until the first
     * selection.
     */
    private int toolType;
    private HorizontalButtonView buttonView;

    // Tool instances
    private FaceBeautyEditor mode3Editor;
    /**
     * Only the panels for the current mode are created and the rest stay null, so getEditorByType
     * can return null.
     */
    private MosaicEffectPanel mosaicEditor;
    private RotateEffectPanel rotateEditor;
    private AdjustEditor adjustEditor;
    private CrossflarePanel crossflareEditor;
    private FramePanel frameEditor;
    private CropPanel cropEditor;
    private BlurPanel blurEditor;
    private DoodleTool doodleEditor;
    private BokehEditPanel bokehEditor;
    private FilterEditor filterEditor;
    private TextEditor textEditor;

    public EditorPanelController(PhotoEditor editor, PhotoView photoView, HorizontalButtonView panel,
                                  FrameLayout bottomContainer, PanelHost host, boolean customMode,
                                  EffectParams callback, PhotoViewWrapper wrapper) {
        buttonView = panel;
        // On devices whose CPU is not reported as capable, the bokeh button is hidden, though its
        // panel is still built below.
        if (!DeviceInfo.isCapableCpu()) {
            buttonView.findViewById(R.id.editor_btn_bokeh).setVisibility(View.GONE);
        }

        buttonView.setListener(new ButtonChangeReporter(this));
        ViewGroup actions = (ViewGroup) editor.findViewById(R.id.effects_bar_actions);
        // Custom mode builds only the face beauty editor, which is reachable through type 3; every
        // other tool field stays null.
        if (customMode) {
            mode3Editor = new FaceBeautyEditor(editor, photoView, buttonView, actions, bottomContainer, host);
            mode3Editor.photoWrapper = wrapper;
            mode3Editor.setListener(callback);
        } else {
            cropEditor = new CropPanel(editor, photoView, buttonView, actions, bottomContainer, host);
            rotateEditor = new RotateEffectPanel(editor, photoView, buttonView, actions, bottomContainer, host);
            filterEditor = new FilterEditor(editor, photoView, buttonView, actions, bottomContainer, host);
            frameEditor = new FramePanel(editor, photoView, buttonView, actions, bottomContainer, host);
            adjustEditor = new AdjustEditor(editor, photoView, buttonView, actions, bottomContainer, host);
            blurEditor = new BlurPanel(editor, photoView, buttonView, actions, bottomContainer, host);
            doodleEditor = new DoodleTool(editor, photoView, buttonView, actions, bottomContainer, host);
            mosaicEditor = new MosaicEffectPanel(editor, photoView, buttonView, actions, bottomContainer, host);
            bokehEditor = new BokehEditPanel(editor, photoView, buttonView, actions, bottomContainer, host);
            textEditor = new TextEditor(editor, photoView, buttonView, actions, bottomContainer, host);
            crossflareEditor = new CrossflarePanel(editor, photoView, buttonView, actions, bottomContainer, host);
            // Every panel reports its edits to the same EffectParams listener.
            cropEditor.setListener(callback);
            rotateEditor.setListener(callback);
            filterEditor.setListener(callback);
            frameEditor.setListener(callback);
            adjustEditor.setListener(callback);
            blurEditor.setListener(callback);
            doodleEditor.setListener(callback);
            mosaicEditor.setListener(callback);
            bokehEditor.setListener(callback);
            textEditor.setListener(callback);
            crossflareEditor.setListener(callback);
        }
    }

    /**
     * The id is recorded even when no panel matches it, so getToolType can return an id while
     * activeModule is null. setupView runs only when a real panel is found.
     */
    public void selectTool(int toolId) {
        this.toolType = toolId;
        activeModule = getEditorByType(toolId);
        if (activeModule != null) {
            activeModule.setupView();
        }
    }

    /**
     * Ends the switch begun by ButtonChangeReporter, so the button bar can change tools again.
     */
    public void resetSwitching(int id) {
        switchingTool = false;
    }

    /**
     * Commits the open tool's edits through apply, then resets the button bar and the switch
     * state. With no tool open, it only resets that state.
     */
    public void clearSelection() {
        if (activeModule != null) {
            activeModule.apply();
            activeModule = null;
        }
        switchingTool = false;
        buttonView.clearSelectedState();
        toolType = -1;
    }

    /**
     * Returns false when no tool is open; otherwise the active tool decides.
     */
    public boolean hasUnsavedChanges() {
        return activeModule != null ? activeModule.hasPendingChanges() : false;
    }

    /**
     * Performs the same reset as clearSelection, but discards the open tool's edits with cancel
     * instead of applying them.
     */
    public void cancelSelection() {
        if (activeModule != null) {
            activeModule.cancel();
            activeModule = null;
        }
        switchingTool = false;
        buttonView.clearSelectedState();
        toolType = -1;
    }

    /**
     * Maps a button id to its panel. Type 3 selects the face beauty editor, and unknown ids, or
     * tools not built in the current mode, yield null.
     */
    public BaseEditor getEditorByType(int type) {
        switch (type) {
            case 3:
                return mode3Editor;
            case R.id.editor_btn_adjust:
                return adjustEditor;
            case R.id.editor_btn_blur:
                return blurEditor;
            case R.id.editor_btn_bokeh:
                return bokehEditor;
            case R.id.editor_btn_crop:
                return cropEditor;
            case R.id.editor_btn_crossflare:
                return crossflareEditor;
            case R.id.editor_btn_doodle:
                return doodleEditor;
            case R.id.editor_btn_filter:
                return filterEditor;
            case R.id.editor_btn_frame:
                return frameEditor;
            case R.id.editor_btn_mosaic:
                return mosaicEditor;
            case R.id.editor_btn_rotate:
                return rotateEditor;
            case R.id.editor_btn_text:
                return textEditor;
            default:
                return null;
        }
    }

    public boolean hasActiveTool() {
        return activeModule != null;
    }

    /**
     * True only when the active tool is a FaceBeautyEditor that reports its own custom mode as on.
     */
    public boolean isCustomModeActive() {
        return activeModule != null && activeModule instanceof FaceBeautyEditor && ((FaceBeautyEditor) activeModule).isCustomModeActive();
    }

    public void onResume() {
    }

    public int getToolType() {
        return toolType;
    }

    public void applyText(String text) {
        if (activeModule != null) {
            activeModule.onTextChanged(text);
        }
    }

    /**
     * Forwards to the active tool's onShow and does nothing when no tool is open.
     */
    public void onSave() {
        if (activeModule != null) {
            activeModule.onShow();
        }
    }

    /**
     * Forwards to the active tool's onHide but leaves activeModule set.
     */
    public void onDestroy() {
        if (activeModule != null) {
            activeModule.onHide();
        }
    }
}
