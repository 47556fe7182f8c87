/*
 * Runs the filter panel of the photo editor. setupView creates a FilterEngine, builds one
 * CycleStateAction button per entry of a static filter table, and wires the photo-touch, seek-bar
 * and button listeners. Choosing a button applies its action through applyFilterAction.
 * applyIntensity and updateIntensity push a new intensity into the engine and call resetToDefault
 * on the queued action. A shared isProcessing flag is set before each apply and cleared by
 * completion callbacks, and it blocks new work while one is running. Confirm and cancel hide the
 * paint view and forget the remembered selections; confirm also queues the engine's release and
 * reports the used filter.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.common.ItemHolder;
import com.tencent.ttpic.common.view.BubbleSeekBar;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.ActionDescriptor;
import com.tencent.ttpic.module.editor.actions.CycleStateAction;
import com.tencent.ttpic.module.editor.actions.PaintTouchView;
import com.tencent.ttpic.module.editor.filter.FilterEngine;
import com.tencent.ttpic.module.guide.GuideUrlUtils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FilterEditor extends BaseEditor implements EditorActionBar.ActionChangeListener {
    private static final String TAG3 = FilterEditor.class.getSimpleName();

    /**
     * Created anew in each setupView and set to null by ReleaseTask after onConfirm, so it is only
     * usable between those two calls.
     */
    FilterEngine filterEngine;
    int selectedIndex;
    /**
     * Maps a selectedIndex to the chosen button index, so initButtons can restore the highlighted
     * button; it is cleared on confirm and cancel.
     */
    SparseIntArray selectedButtons;
    /**
     * Last applied intensity on a 0 to 100 scale; the engine receives it divided by 100.
     */
    int progress = 100;
    private EditorActionBar actionBar3;
    private HorizontalButtonView buttonList;
    BubbleSeekBar seekBar;
    /**
     * Filter name sent in the confirm report, with a variant suffix for multi-variant filters.
     */
    String dataId;
    PaintTouchView paintView;
    int compareBtnBottomPadding;

    public FilterEditor(Activity ctx, PhotoView photoView,
                        HorizontalButtonView buttonView, ViewGroup container,
                        FrameLayout fullscreenLayer, PanelHost panelHost) {
        // The activity must be a PhotoEditor, otherwise this cast throws.
        super((PhotoEditor) ctx, photoView, buttonView, container,
                fullscreenLayer, panelHost);
        effectId = R.id.editor_btn_filter;
        selectedButtons = new SparseIntArray(3);
        compareBtnBottomPadding = (int) ctx.getResources().getDimension(R.dimen.filter_comparebtn_bottom_padding);
    }

    @Override
    public void onTextChanged(String text) {
        super.onTextChanged(text);
        // The text is read as a numeric filter id, and 0 is used when it does not parse. That id
        // is matched with value 0, and a result of -1 means no button matched.
        if (!TextUtils.isEmpty(text)) {
            currentTag = text;
            int filterId = com.tencent.view.NumberUtils.parseInt(currentTag, 0);
            int index = findButtonIndex(filterId, 0);
            buttonList.reset();
            buttonList.setButton(index, false, false, true, true);
            buttonList.invalidate();
        }
    }

    @Override
    public void onConfirm() {
        // Clearing this preference stops new badges from appearing the next time initButtons
        // builds the buttons.
        PrefsUtil.getPrefs().edit().putBoolean("pref_key_editor_filter_new", false).apply();
        toolHelper.showPaintView(paintView, false);
        paintView.setListener(null);

        // The engine is released through the photo view's task queue rather than directly, and
        // ReleaseTask also nulls filterEngine.
        photoView.queueTask(new ReleaseTask(this));
        selectedButtons.clear();
        // The filter use is reported only when a filter was actually applied during this session.
        if (compareShown) {
            DataReport.getInstance().report(ReportInfo.create(3, 2));
            ReportInfo reportInfo = ReportInfo.create(11, 1);
            reportInfo.setModeid1(1);
            reportInfo.setModeid2(1);
            reportInfo.setDmid2(dataId);
            DataReport.getInstance().addToTempList(reportInfo);
        }
        dataId = null;
        this.compareShown = false;
        listener.onConfirm();
    }

    @Override
    public void reset2() {
        super.reset2();
        compareShown = false;
        selectedIndex = 0;
        dataId = null;
    }

    @Override
    public void onCancel() {
        PrefsUtil.getPrefs().edit().putBoolean("pref_key_editor_filter_new", false).apply();
        toolHelper.showPaintView(paintView, false);
        paintView.setListener(null);
        selectedButtons.clear();
        listener.onCancel();
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    @Override
    public void setupView() {
        // The engine must exist and be handed to the session before any button action is attached,
        // since actions attach to editorSession.
        filterEngine = new FilterEngine();
        editorSession.setFilter(filterEngine);
        List<Integer> barLayouts = new ArrayList<Integer>();
        barLayouts.add(R.layout.editor_bar_filter_action);
        actionBar3 = (EditorActionBar) inflateBars(barLayouts, R.layout.editor_bar_action);
        actionBar3.setListener(this);
        actionBar3.setCanDisableFlag(true);
        actionBar3.reSetBtnClickable(true);

        actionBar3.setTitle(R.string.toolbar_filter);

        // Fullscreen mode is turned on only when the root layout contains the fullscreen tool
        // view.
        if (parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool) != null) {
            toolHelper.setFullscreenMode(true);
        }
        isProcessing = false;
        paintView = toolHelper.getPaintView();
        paintView.invalidate();

        // Photo drags adjust the seek bar through this listener; confirm and cancel detach it
        // again.
        paintView.setListener(new IntensityTouchListener(this));

        buttonList = (HorizontalButtonView) secondBarContainer.findViewById(R.id.button_list);
        seekBar = (BubbleSeekBar) secondBarContainer.findViewById(R.id.seekbar);
        // The seek bar stays hidden until a filter is applied, and ButtonChangeHandler makes it
        // visible.
        seekBar.setVisibility(View.INVISIBLE);

        secondBarContainer.getRootView().setBackgroundColor(Color.TRANSPARENT);
        secondBarContainer.setBackgroundColor(Color.TRANSPARENT);
        buttonList.setBackgroundColor(Color.WHITE);

        seekBar.setOnSeekBarChangeListener(new IntensitySeekBarListener(this));

        buttonList.setListener(new ButtonChangeHandler(this));

        if (!TextUtils.isEmpty(GuideUrlUtils.cachedUrl)) {
            GuideUrlUtils.getFilterViewId(GuideUrlUtils.cachedUrl);
        }
        // The cached URL is cleared so it is consumed only once.
        GuideUrlUtils.cachedUrl = "";

        // Buttons are built after the listeners are attached, so the restored selection goes
        // through ButtonChangeHandler.
        initButtons(buttonList, filterActions);

        parentGroup.addView(container);
        listener.onChangeToEffect(R.id.editor_btn_filter, R.string.filter_classic);
        updateScaleGesture(true);
    }

    /**
     * Walks the buttons for an action whose type matches. A multi-variant action also needs one of
     * its values to equal value; it is then moved to that variant and its thumbnail updated. A
     * single-value action needs its only value to match. Returns the button's key, or -1 when
     * nothing matches. Every button must carry a CycleStateAction tag.
     */
    public int findButtonIndex(int type, int value) {
        ButtonGroup buttonGroup = buttonList.getButtons();
        int size1 = buttonGroup.size();
        for (int i = 0; i < size1; ++i) {
            int key = buttonGroup.keyAt(i);
            View v = (View) buttonGroup.get(key);
            CycleStateAction action = (CycleStateAction) v.getTag();
            if (type == action.type) {
                if (action.hasMultipleValues()) {
                    for (int j = 0; j < action.values.length; ++j) {
                        if (value == action.values[j]) {
                            action.current = j;
                            int extra = action.currentExtra();
                            ImageView iv = (ImageView) v.findViewById(R.id.image);
                            if (iv != null && extra > 0) {
                                iv.setImageResource(extra);
                            }
                            return key;
                        }
                    }
                } else if (action.values.length == 1 && action.values[0] == value) {
                    return key;
                }
            }
        }
        return -1;
    }

    void applyIntensity(int progress) {
        // An unchanged progress is ignored. The new value is stored unless a queued action is
        // still processing.
        if (this.progress != progress) {
            if (actionQueue == null || !isProcessing) {
                this.progress = progress;
            }
            if (actionQueue != null) {
                if (!isProcessing) {
                    // Only filters the engine reports as slow get a progress dialog and the busy
                    // flag here.
                    if (filterEngine.isTimeConsuming()) {
                        isProcessing = true;
                        listener.createProgressDialog(container.getHeight(), null);
                    }
                    // Progress is converted to a fraction, for example 75 becomes 0.75f.
                    filterEngine.setIntensity((float) (progress / 100.0));
                    if (actionQueue != null) {
                        ((CycleStateAction) actionQueue).resetToDefault();
                    }
                }
            }
        }
    }

    // Live preview while dragging: only for fast filters and changes larger than 2.
    void updateIntensity(int progress) {
        if (Math.abs(this.progress - progress) > 2) {
            if (!isProcessing) {
                if (actionQueue != null && !filterEngine.isTimeConsuming()) {
                    isProcessing = true;
                    filterEngine.setIntensity((float) (progress / 100.0));
                    ((CycleStateAction) actionQueue).resetToDefault();
                    this.progress = progress;
                }
            }
        }
    }

    void applyFilterAction(CycleStateAction action) {
        if (action != null) {
            // Taps while another action runs are ignored, so only one action is attached at a
            // time.
            if (!isProcessing) {
                isProcessing = true;
                listener.onEffectActionClick();
                // The action is kept as actionQueue so later intensity changes can call
                // resetToDefault on it.
                actionQueue = action;
                if (actionQueue.isUndoable()) {
                    fullscreenLayer.removeAllViews();
                    fullscreenLayer.setVisibility(View.VISIBLE);
                }
                listener.createProgressDialog(container.getHeight(), null);
                // The callback is set before attach so the completion that dismisses the dialog
                // and clears the busy flag is not missed.
                actionQueue.setCallback(new FilterApplyCallback(this));
                actionQueue.attach(editorSession, toolHelper);
            }
        }
    }

    /**
     * Turns each descriptor into a button item whose data is a fresh CycleStateAction, then
     * rebuilds the strip and re-selects the remembered button.
     */
    private void initButtons(HorizontalButtonView buttonList, Vector<ActionDescriptor> actions) {
        List<ItemHolder> items = new ArrayList<ItemHolder>();
        Context ctx = container.getContext();
        boolean showNewBadge = PrefsUtil.getPrefs().getBoolean("pref_key_editor_filter_new", true);
        if (actions != null && actions.size() > 0) {
            for (int i = 0; i < actions.size(); ++i) {
                ActionDescriptor descriptor = actions.get(i);
                ItemHolder item = new ItemHolder();
                CycleStateAction action = new CycleStateAction();
                // Each action clears the busy flag through ActionDoneCallback when it finishes.
                action.setFinishListener(new ActionDoneCallback(this));
                action.type = descriptor.count;
                // Each action gets its own copy of the values array instead of sharing the static
                // table's array.
                action.values = descriptor.values.clone();
                action.extras = descriptor.extra;
                // Items with more than one value are marked checked, which identifies the
                // multi-variant filters.
                item.checked = descriptor.values.length > 1;
                action.tag = descriptor.payload;
                if (action.tag != null && action.tag instanceof FilterParams) {
                    // A new badge is shown only while the preference is still true and the
                    // filter's params ask for one.
                    if (showNewBadge && ((FilterParams)action.tag).newBadge) {
                        item.count = 1;
                    }
                }
                item.data = action;
                item.index = i;
                item.text = ctx.getString(descriptor.type);
                item.type = descriptor.subType;
                items.add(item);
            }
        }
        // With no remembered button this is -1, and the second setButton argument is then true.
        int selectedButton = selectedButtons.get(selectedIndex, -1);

        buttonList.init(items);
        buttonList.reset();
        buttonList.invalidate();
        buttonList.setButton(selectedButton, selectedButton == -1, false, false);
    }

    /**
     * Static and shared by every FilterEditor, so it is built once per class load in the order
     * shown here.
     */
    private static Vector<ActionDescriptor> filterActions = new Vector<ActionDescriptor>();

    static {
        // Each entry's FilterParams supplies the report name and starting intensity, which is 1.0
        // when none is given.
        filterActions.add(new ActionDescriptor(R.string.filter_micbeauty, R.drawable.f_thumb_1meibai, 2, 8, 0, new FilterParams("meibai")));
        filterActions.add(new ActionDescriptor(R.string.filter_micportait2, R.drawable.f_thumb_2tianmei, 2, 103, 0, new FilterParams("tianmei")));
        filterActions.add(new ActionDescriptor(R.string.filter_micportait7, R.drawable.f_thumb_3fennen, 215, 0, new FilterParams("fennei")));
        filterActions.add(new ActionDescriptor(R.string.filter_weicofilm, R.drawable.f_thumb_4danya, 72, 0, new FilterParams("danya")));
        filterActions.add(new ActionDescriptor(R.string.filter_micglow, R.drawable.f_thumb_5xuanli, 80, 0, new FilterParams(0.5f, "xuanli")));
        filterActions.add(new ActionDescriptor(R.string.filter_micrise, R.drawable.f_thumb_6xiarichenguang, 4, 0, new FilterParams(1.0f, "xiarichenguang", true)));
        filterActions.add(new ActionDescriptor(R.string.filter_micearlybird, R.drawable.f_thumb_7qiuri, 27, 0, new FilterParams(0.8f, "qiuri")));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_fugu, R.drawable.f_thumb_8fugu, 219, 0, new FilterParams("fugu")));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_nuanhuang, R.drawable.f_thumb_9danhuang, 213, 0, new FilterParams(0.8f,"meiwei")));
        filterActions.add(new ActionDescriptor(R.string.filter_michudson, R.drawable.f_thumb_10xiandai, 7, 0, new FilterParams("xiandai")));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_lantuise, R.drawable.f_thumb_11rixi, 211, 0, new FilterParams("rixi", true)));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_gaoleng, R.drawable.f_thumb_12bgaoleng, 223, 0, new FilterParams("gaoleng", true)));
        filterActions.add(new ActionDescriptor(R.string.filter_micxpro, R.drawable.f_thumb_12hanjing, 16, 0, new FilterParams(0.8f,"hanjing")));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_lan, R.drawable.f_thumb_13shensui, 210, 0, new FilterParams(0.9f, "shensui")));
        filterActions.add(new ActionDescriptor(R.string.filter_miclomo, R.drawable.f_thumb_14jiaopian, 212, 0, new FilterParams(0.8f, "jiaopian", true)));
        filterActions.add(new ActionDescriptor(R.string.filter_weicobw, R.drawable.f_thumb_16heibai, 220, 0, new FilterParams(1.0f, "heibai")));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_heibai2, R.drawable.f_thumb_17cangsang, 216, 0, new FilterParams("cangsang", true)));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_huaijiu, R.drawable.f_thumb_18huaijiu, 208, 0, new FilterParams("huaijiu", true)));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_drama, R.drawable.f_thumb_15drama, 217, 0, new FilterParams(0.6f, "drama")));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_night, R.drawable.f_thumb_19yejing, 218, 0, new FilterParams(0.8f,"yejing")));
        filterActions.add(new ActionDescriptor(R.string.filter_ptu_snow, R.drawable.f_thumb_19bsnow, 222, 0, new FilterParams("snow", true)));
        // The last three entries carry value and thumbnail arrays, making them the multi-variant
        // filters that clicks cycle through.
        filterActions.add(new ActionDescriptor(R.string.filter_micguangyun, R.drawable.f_thumb_20guangyun1, 13, new int[]{5, 6, 7}, new int[]{R.drawable.f_thumb_20guangyun1, R.drawable.f_thumb_20guangyun2, R.drawable.f_thumb_20guangyun3}, 0, new FilterParams("guangyun")));
        filterActions.add(new ActionDescriptor(R.string.filter_micbanlan, R.drawable.f_thumb_21banlan1, 13, new int[]{0, 1, 3, 4}, new int[]{R.drawable.f_thumb_21banlan1, R.drawable.f_thumb_21banlan2, R.drawable.f_thumb_21banlan3, R.drawable.f_thumb_21banlan4}, 0, new FilterParams("banlan")));
        filterActions.add(new ActionDescriptor(R.string.filter_micmenghuan, R.drawable.f_thumb_22menghuan1, 13, new int[]{8, 9, 10}, new int[]{R.drawable.f_thumb_22menghuan1, R.drawable.f_thumb_22menghuan2, R.drawable.f_thumb_22menghuan3}, 0 , new FilterParams(0.8f, "menghuan")));
    }

}
