/*
 * Drives the beauty editor's tool controls. The constructor finds the action bar, the size and
 * slim segment bars, the spring seek bar, the tab bar and the help icon in the parent, wires their
 * listeners and fills both segment bars, then resetViews hides everything. applyMode sets the
 * title and shows the one control group a mode uses. Confirm and cancel forward to the
 * BeautyPanelListener and reset the views again. The listener field is shared with
 * SlimTabListener, which calls it directly.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.BubbleSeekBar;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.common.view.EditorTabBar;
import com.tencent.ttpic.common.view.SegmentSeekBar;
import com.tencent.ttpic.common.view.SegmentSeekBar.Dot;
import com.tencent.ttpic.common.view.SegmentSeekBar.SeekBarOption;
import com.tencent.ttpic.module.editor.adjust.FaceBeautyEditor;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BeautyActionPanel implements ActionChangeListener {
    private static final String TAG = BeautyActionPanel.class.getSimpleName();
    private EditorActionBar actionBar;
    /**
     * Package-private so that SlimTabListener can reach it; it may be null, and each use in this
     * class checks for that.
     */
    BeautyPanelListener listener;
    /**
     * Holds the last value passed to applyMode, which is an R.id of a beauty tool.
     */
    int mode;
    private SegmentSeekBar segmentBar;
    FaceBeautyEditor session;
    private ViewGroup slimBarContainer;
    private TextView slimTipText;
    private EditorTabBar tabBar;
    private BubbleSeekBar springSeekBar;
    private ImageView helpIcon;
    private SegmentSeekBar slimSeekBar;

    public BeautyActionPanel(ViewGroup parent, FaceBeautyEditor session) {
        this.session = session;
        this.actionBar = (EditorActionBar) parent.findViewById(R.id.editor_action_bar);
        this.actionBar.setListener(this);
        this.segmentBar = (SegmentSeekBar) parent.findViewById(R.id.seekbar_size);
        this.slimBarContainer = (ViewGroup) parent.findViewById(R.id.slimming_bar);
        this.slimTipText = (TextView) parent.findViewById(R.id.slim_tip);
        this.tabBar = (EditorTabBar) parent.findViewById(R.id.slimface);
        this.springSeekBar = (BubbleSeekBar) parent.findViewById(R.id.spring_seekbar);
        this.helpIcon = (ImageView) parent.findViewById(R.id.adjust_help);
        this.tabBar.hiddenControlBtn();
        this.tabBar.setListener(new SlimTabListener(this));
        this.segmentBar.setOnItemClickListener(new SizeItemClickListener(this));
        // It is looked up inside slimBarContainer, so the container has to be found first.
        this.slimSeekBar = (SegmentSeekBar) this.slimBarContainer.findViewById(R.id.slim_seekbar);
        this.slimSeekBar.setOnItemClickListener(new SlimItemClickListener(this));
        this.helpIcon.setOnClickListener(new HelpClickListener(this));
        this.springSeekBar.setOnSeekBarChangeListener(new SpringSeekBarListener(this));
        // Both bars get their dots before resetViews selects index 2 in them.
        initLightSegmentBar();
        initSlimSegmentBar();
        resetViews();
    }

    public void setListener(BeautyPanelListener listener) {
        this.listener = listener;
    }

    private void initLightSegmentBar() {
        // Five dot sizes in dp, converted to pixels below; index 2, the one resetViews selects, is
        // the middle size of 8 dp.
        float[] sizes = new float[]{4.0f, 6.0f, 8.0f, 10.0f, 12.0f};
        List<Dot> dots = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            Dot dot = new Dot();
            dot.mColor = -3355444;
            dot.mRadius = AppUtils.dpToPx(AppContext.getContext(), sizes[i]);
            dots.add(dot);
        }
        SeekBarOption option = new SeekBarOption();
        option.mSameRadius = false;
        option.mTranslucent = false;
        option.mThumbRadius = AppUtils.dpToPx(AppContext.getContext(), 4.0f);
        option.mThumbColor = AppContext.getContext().getResources().getColor(R.color.beauty_dot_front);
        option.mDotRadius = AppUtils.dpToPx(AppContext.getContext(), 10.0f);
        option.mDotColor = AppContext.getContext().getResources().getColor(R.color.beauty_dot_bg);
        option.mLineWidth = 0.0f;
        this.segmentBar.init(dots, option);
    }

    private void initSlimSegmentBar() {
        // The same five dots and options as the light bar, plus stroke settings.
        float[] sizes = new float[]{4.0f, 6.0f, 8.0f, 10.0f, 12.0f};
        List<Dot> dots = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            Dot dot = new Dot();
            dot.mColor = -3355444;
            dot.mRadius = AppUtils.dpToPx(AppContext.getContext(), sizes[i]);
            dots.add(dot);
        }
        SeekBarOption option = new SeekBarOption();
        option.mSameRadius = false;
        option.mTranslucent = false;
        option.mThumbRadius = AppUtils.dpToPx(AppContext.getContext(), 4.0f);
        option.mThumbColor = AppContext.getContext().getResources().getColor(R.color.beauty_dot_front);
        option.mDotRadius = AppUtils.dpToPx(AppContext.getContext(), 10.0f);
        option.mDotColor = AppContext.getContext().getResources().getColor(R.color.beauty_dot_bg);
        option.mLineWidth = 0.0f;
        option.mUseStroke = true;
        option.mStrokeWidth = 2.5f;
        this.slimSeekBar.init(dots, option);
    }

    /**
     * Returns the panel to idle: every control group hidden, both bars at the middle index, tab 0,
     * and undo and redo off. updateActionButtons also sets the spring seek bar back to 0.
     */
    public void resetViews() {
        this.segmentBar.setVisibility(View.GONE);
        this.tabBar.setVisibility(View.GONE);
        this.springSeekBar.setVisibility(View.GONE);
        this.slimBarContainer.setVisibility(View.GONE);
        this.helpIcon.setVisibility(View.GONE);
        this.segmentBar.setSelection(2);
        this.slimSeekBar.setSelection(2);
        this.tabBar.setTab(0);
        updateActionButtons(false, false);
    }

    public void applyMode(int mode) {
        this.mode = mode;
        // Holds a string resource id; 0 means no title was found.
        int title = 0;
        switch (mode) {
            case R.id.beauty_eye_bag:
                title = R.string.toolbar_eye_bag_remover;
                break;
            case R.id.beauty_eye_enlarger:
                title = R.string.toolbar_eye_enlarger;
                break;
            case R.id.beauty_eye_lighter:
                title = R.string.toolbar_eye_lighter;
                break;
            case R.id.beauty_moulding_slimming:
                title = R.string.toolbar_moulding_slimming;
                break;
            case R.id.beauty_moulding_spring:
                title = R.string.toolbar_moulding_spring;
                break;
            case R.id.beauty_slim_face:
                title = R.string.toolbar_face_slim;
                break;
            case R.id.beauty_spot:
                title = R.string.toolbar_spot;
                break;
        }
        // Zero means the id matched no case, so the current title stays.
        if (title != 0) {
            this.actionBar.setTitle(title);
        }
        // This switch only shows views and hides none. The other groups are hidden because
        // resetViews runs in the constructor, onConfirm and onCancel.
        switch (mode) {
            case R.id.beauty_eye_bag:
            case R.id.beauty_eye_enlarger:
            case R.id.beauty_eye_lighter:
            case R.id.beauty_spot:
                this.segmentBar.setVisibility(View.VISIBLE);
                return;
            // Slimming and slim face share slimBarContainer; only slimming shows the tip text.
            case R.id.beauty_moulding_slimming:
                this.slimBarContainer.setVisibility(View.VISIBLE);
                this.slimTipText.setVisibility(View.VISIBLE);
                return;
            case R.id.beauty_moulding_spring:
                this.helpIcon.setVisibility(View.VISIBLE);
                // Only the spring tool shows the help icon.
                this.springSeekBar.setVisibility(View.VISIBLE);
                return;
            case R.id.beauty_slim_face:
                this.slimBarContainer.setVisibility(View.VISIBLE);
                this.slimTipText.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * enableRevert controls the undo button and enableReset the redo button; if either is true the
     * action buttons are shown, and if both are false they are hidden.
     */
    public void updateActionButtons(boolean enableRevert, boolean enableReset) {
        this.actionBar.setUndoButtonEnabled(enableRevert);
        this.actionBar.setRedoButtonEnabled(enableReset);
        if (enableRevert || enableReset) {
            this.actionBar.showActionButton(true, false, true);
        } else {
            this.actionBar.showActionButton(false);
        }
        // Every call, including each one from resetViews, sets the spring seek bar back to 0.
        this.springSeekBar.setProgress(0);
    }

    @Override
    public void undo() {
        if (this.listener != null) {
            this.listener.undoPaint();
        }
    }

    @Override
    public void redo() {
        if (this.listener != null) {
            this.listener.redoPaint();
        }
    }

    /**
     * The views are reset even when no listener is set.
     */
    @Override
    public void onConfirm() {
        if (this.listener != null) {
            this.listener.onConfirmEdit();
        }
        resetViews();
    }

    @Override
    public void onCancel() {
        if (this.listener != null) {
            this.listener.onCancelEdit();
        }
        resetViews();
    }
}
