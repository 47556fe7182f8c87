/*
 * Builds the doodle panel. setupView inflates the width bar, color and eraser buttons and action
 * bar, and adds a BlurState to the editor session. Unless a run is already in progress, it then
 * creates a PaintScaleAction, attaches it through actionQueue and requests the photo bitmap.
 * DoodleActionListener reads doodleAction, actionBar9, isProcessing and getBrush() to commit,
 * cancel and step undo and redo.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.common.view.SegmentSeekBar;
import com.tencent.ttpic.common.view.SegmentSeekBar.Dot;
import com.tencent.ttpic.common.view.SegmentSeekBar.SeekBarOption;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.BitmapCallback;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.DragGestureListener;
import com.tencent.ttpic.module.editor.actions.PaintScaleAction;
import com.tencent.ttpic.module.editor.state.BlurState;
import com.tencent.ttpic.module.editor.state.EffectState;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DoodleTool extends BaseEditor {
    PaintScaleAction doodleAction;
    /**
     * Width choices in dp, one per dot. A dot's radius is the value converted to pixels, and the
     * brush width is twice that, which is the dot's diameter.
     */
    static final float[] DOT_SIZES = {3.75F, 6.0F, 9.5F, 11.25F};
    EditorActionBar actionBar9;
    private float brushWidth;
    private SegmentSeekBar widthSeekBar;
    private Button eraserButton;
    private Button redButton;
    private Button yellowButton;
    private Button greenButton;
    private Button blueButton;
    private Button whiteButton;
    private Button blackButton;
    private BlurState brush;
    boolean paintMode = true;

    public DoodleTool(PhotoEditor editor, PhotoView view, HorizontalButtonView panelLayout,
                      ViewGroup container, FrameLayout fullscreenLayer, PanelHost panelHost) {
        super(editor, view, panelLayout, container, fullscreenLayer, panelHost);
    }

    /**
     * Java runs these field initializers after the BaseEditor constructor returns, so they are
     * still null during that constructor.
     */
    private ActionChangeListener actionListener = new DoodleActionListener(this);

    private DragGestureListener undoListener = new ActionListener(this);
    BitmapCallback photoListener = new BitmapLoadedCallback(this);

    @Override
    public void setupView() {
        List<Integer> layouts = new ArrayList();
        layouts.add(R.layout.editor_paint_doodle);
        this.actionBar9 = ((EditorActionBar) inflateBars(layouts, R.layout.editor_bar_action));
        this.actionBar9.setListener(this.actionListener);
        this.actionBar9.setTitle(R.string.toolbar_doodle);
        this.actionBar9.setCanDisableFlag(true);
        this.actionBar9.reSetBtnClickable(true);
        this.widthSeekBar = ((SegmentSeekBar) this.container.findViewById(R.id.seekbar_width));
        this.eraserButton = ((Button) this.container.findViewById(R.id.btn_eraser));
        this.redButton = ((Button) this.container.findViewById(R.id.btn_doodle_red));
        this.yellowButton = ((Button) this.container.findViewById(R.id.btn_doodle_yellow));
        this.greenButton = ((Button) this.container.findViewById(R.id.btn_doodle_green));
        this.blueButton = ((Button) this.container.findViewById(R.id.btn_doodle_blue));
        this.whiteButton = ((Button) this.container.findViewById(R.id.btn_doodle_white));
        this.blackButton = ((Button) this.container.findViewById(R.id.btn_doodle_black));
        initWidthBar();
        this.redButton.setSelected(true);
        // Index 2 matches the DOT_SIZES[2] brush width set on the next line, so the two must
        // change together.
        this.widthSeekBar.setSelection(2);
        this.brushWidth = (AppUtils.dpToPx(AppContext.getContext(), DOT_SIZES[2]) * 2);

        this.redButton.setOnClickListener(new PinkColorListener(this));
        this.yellowButton.setOnClickListener(new RoseColorListener(this));
        this.greenButton.setOnClickListener(new BlueColorListener(this));
        this.blueButton.setOnClickListener(new TealColorListener(this));
        this.whiteButton.setOnClickListener(new WhiteColorListener(this));
        this.blackButton.setOnClickListener(new BlackColorListener(this));
        this.eraserButton.setOnClickListener(new ClearColorListener(this));

        // A new brush state is added to the session on every setupView call, before the
        // isProcessing check.
        this.brush = new BlurState();
        this.editorSession.addState(this.brush);

        this.listener.onChangeToEffect(R.id.editor_btn_doodle, R.string.toolbar_doodle);
        this.parentGroup.addView(this.container);
        updateScaleGesture(true);
        // A repeated setupView during a run stops here, after the views are rebuilt but before
        // doodleAction is replaced; the action bar listener clears isProcessing on confirm or
        // cancel.
        if (this.isProcessing) {
            return;
        }
        this.isProcessing = true;
        // Full-screen mode depends only on whether a view with this id exists anywhere under the
        // root view.
        boolean isFullScreen = (this.parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool) != null);
        if (isFullScreen) {
            this.toolHelper.setFullscreenMode(true);
        }
        this.listener.onEffectActionClick();
        // Starts at the smallest DOT_SIZES width, which setStrokeWidth below replaces with
        // brushWidth when it is positive.
        this.doodleAction = new PaintScaleAction(this.undoListener, -1630947, AppUtils.dpToPx(AppContext.getContext(), DOT_SIZES[0]) * 2);
        // actionQueue points to the same object, so the undoable check, callback and attach below
        // act on doodleAction.
        this.actionQueue = this.doodleAction;
        if (this.actionQueue.isUndoable()) {
            this.fullscreenLayer.removeAllViews();
            this.fullscreenLayer.setVisibility(View.VISIBLE);
        }
        this.actionQueue.setCallback(new ProgressDismissCallback(this));
        this.actionQueue.attach(this.editorSession, this.toolHelper);
        if (this.brushWidth > 0.0F) {
            this.doodleAction.setStrokeWidth(this.brushWidth);
        }
        this.photoView.requestBitmap(new BitmapFetchTask(this));
    }

    public EffectState getBrush() {
        return this.brush;
    }

    /**
     * Builds the dots in DOT_SIZES order, so dot i corresponds to DOT_SIZES[i].
     */
    private void initWidthBar() {
        List<Dot> dotList = new ArrayList();
        for (int i = 0; i < DOT_SIZES.length; i++) {
            Dot dot = new Dot();
            dot.mColor = -3355444;
            dot.mRadius = AppUtils.dpToPx(this.parentGroup.getContext(), DOT_SIZES[i]);
            dotList.add(dot);
        }
        SeekBarOption option = new SeekBarOption();
        option.mSameRadius = false;
        option.mTranslucent = false;
        option.mThumbRadius = AppUtils.dpToPx(this.parentGroup.getContext(), 14.0F);
        option.mThumbColor = parentGroup.getContext().getResources().getColor(R.color.dot_front);
        option.mDotRadius = AppUtils.dpToPx(this.parentGroup.getContext(), 10.0F);
        option.mDotColor = parentGroup.getContext().getResources().getColor(R.color.dot_bg);
        option.mLineWidth = 0.0F;
        option.mLineColor = -3355444;
        this.widthSeekBar.init(dotList, option);
        this.widthSeekBar.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Deselects all seven buttons, including the eraser.
     */
    final void resetButtonStates() {
        this.redButton.setSelected(false);
        this.yellowButton.setSelected(false);
        this.greenButton.setSelected(false);
        this.blueButton.setSelected(false);
        this.eraserButton.setSelected(false);
        this.whiteButton.setSelected(false);
        this.blackButton.setSelected(false);
    }

    /**
     * After the base reset, reapplies full-screen mode using the same root-view lookup as
     * setupView.
     */
    @Override
    public void reset2() {
        super.reset2();
        if (this.parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool) != null) {
            this.toolHelper.setFullscreenMode(true);
        }
    }
}
