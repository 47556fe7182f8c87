/*
 * Drives the face-beauty editing panel: a horizontal menu of beauty features, an adjust area below
 * it, and a separate manual container. The adjust area shows one of three controls: a strip of
 * five preset levels, a strip of filters, or a single seek bar. Menu taps reach onButtonChanged,
 * which fades the adjust area, lets showControls choose the visible control and reports the
 * choice. Seek bar drags pass through onProgressChanged for the live tip and ring, and
 * onStopTrackingTouch writes the value into the shared FaceBeautyParams and pushes it to the
 * BeautyController. attachTip must run before any seek bar change reaches onProgressChanged,
 * because the tip view is created only there.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.common.ItemHolder;
import com.tencent.ttpic.common.view.BubbleSeekBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.common.view.MultiStateImageView;
import com.tencent.ttpic.common.view.RoundProgressImageView;
import com.tencent.ttpic.module.editor.PhotoViewWrapper;
import com.tencent.ttpic.module.editor.actions.ActionDescriptor;
import com.tencent.ttpic.module.editor.actions.CycleStateAction;
import com.tencent.ttpic.module.editor.adjust.FaceBeautyEditor;
import com.tencent.ttpic.util.AnimConfig;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Serves as click listener for the go-to-manual button, seek bar listener and the menu's button
 * change listener, so each user input on the panel lands in one of these callbacks; presets copy a
 * row of beautyLevels into params, and progressOf turns stored strengths back into 0 to 100
 * positions so the bar, menu rings and preset strip agree.
 */
public class BeautyPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    HorizontalButtonView.ButtonChangeListener {

    private static final String TAG = BeautyPanel.class.getSimpleName();

    /**
     * Container shown alone in manual mode; showManualLayout hides the menu and adjust area while
     * it is visible.
     */
    ViewGroup manualContainer;
    /**
     * Preset table with one row per level button; rows 0 to 4 line up with the five items
     * buildLevelItems creates, and row 0 is all zero, so it switches every effect off.
     */
    private static float[][] beautyLevels;
    /**
     * Indexes accepted by showPanel: menu only, menu plus adjust area, or the animated switch to
     * the manual container.
     */
    private static final int VIEW_INDEX_MENU = 0;
    private static final int VIEW_INDEX_ADJUST = 1;
    private static final int VIEW_INDEX_MANUAL = 2;
    /**
     * Filter entries shared by all panels; buildFilterItems turns each one into a button item,
     * keeping list order.
     */
    private static Vector filterItems = new Vector();
    ViewGroup adjustContainer;
    HorizontalButtonView menu;
    private TextView progressTip;
    private MultiStateImageView slimFaceTypeButton;
    private HorizontalButtonView levelButtons;
    private HorizontalButtonView filterButtons;
    private ImageView arrow;
    private TextView noFaceHint;
    private TextView gotoManualButton;
    private SeekBar seekBar;
    private ImageView starImage;
    private ImageView lockImage;
    /**
     * Receives params after each change; every call site checks it for null, so the panel works
     * before setListener is called.
     */
    BeautyController listener;
    FaceBeautyEditor editor;
    /**
     * Single params object edited in place by presets, the seek bar and resetAll; the same
     * instance is handed to the controller on every push.
     */
    FaceBeautyParams params = new FaceBeautyParams();
    /**
     * When false, onButtonChanged ignores all menu changes except the cosmetics switch and the
     * locked slimming button, and returns false.
     */
    boolean clickEnabled = true;
    PhotoViewWrapper photoView;
    /**
     * Horizontal offset the filter strip is scrolled back to each time the filter controls are
     * shown.
     */
    int scrollX;
    boolean dirty;
    /**
     * Set on each new menu selection and cleared after the first seek bar release, so the detailed
     * usage record is added once per selection rather than once per drag.
     */
    boolean reportPending;
    private boolean stateFlag;
    /**
     * Id of the menu feature the seek bar currently edits; -1 means none, and then refreshProgress
     * does nothing.
     */
    private int currentButtonId;
    /**
     * True until the user first releases the seek bar, applies a manual edit or taps the auto
     * button; while it is true, the first tap on the auto button applies preset 2.
     */
    private boolean autoAnimPending = true;

    private int selectedItemOffset;

    static {
        // Each descriptor feeds buildFilterItems: its type is read as the label's string resource,
        // its subType becomes the item type, and its values are copied into a CycleStateAction.
        filterItems.add(new ActionDescriptor(R.string.filter_miclens, R.drawable.f_thumb_wu,
            126, 0, 0));
        filterItems.add(new ActionDescriptor(R.string.filter_fbbs_ziran, R.drawable.f_thumb_2luozhuang,
            126, 1, 0));
        filterItems.add(new ActionDescriptor(R.string.filter_fbbs_hongrun, R.drawable.f_thumb_3nenghong,
            126, 2, 0));
        filterItems.add(new ActionDescriptor(R.string.filter_fbbs_baixi, R.drawable.f_thumb_4zhenbai,
            126, 3, 0));
        filterItems.add(new ActionDescriptor(R.string.filter_fbbs_tianmei, R.drawable.f_thumb_5langman,
            126, 4, 0));
        filterItems.add(new ActionDescriptor(R.string.filter_fbbs_menghuan, R.drawable.f_thumb_6menglong,
            126, 5, 0));
        filterItems.add(new ActionDescriptor(R.string.filter_fbbs_yangguang, R.drawable.f_thumb_7nuanyang,
            126, 6, 0));
        filterItems.add(new ActionDescriptor(R.string.filter_fbbs_rounen, R.drawable.f_thumb_8qingtou,
            126, 7, 0));

        // Columns follow the header comment. Smooth and slimFace stay at or below 0.8 and
        // eyeEnlarger at or below 0.53, the largest values the seek bar can store, so progressOf
        // maps every row into 0 to 100; for example, level 4 smooth 0.55 gives 0.55 / 0.8 * 100 =
        // 68 after truncation.
        beautyLevels = new float[][] {
            //whiten smooth slimFace spot eyeBag eyeLighter eyeEnlarger
            {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f},
            {0.0f, 0.15f, 0.080000006f, 1.0f, 0.5f, 0.3f, 0.053f},
            {0.1f, 0.3f, 0.16000001f, 1.0f, 0.67f, 0.43f, 0.0901f},
            {0.2f, 0.45f, 0.24000001f, 1.0f, 0.84f, 0.56f, 0.12719999f},
            {0.3f, 0.55f, 0.32000002f, 1.0f, 1.0f, 0.7f, 0.159f},
        };
    }

    /**
     * Looks up every child view from root, so root must contain each id used here. It wires the
     * listeners, sizes the menu buttons and builds the level and filter strips, but applies no
     * preset, so the controller gets params only after resetAll, selectPreset or a seek bar
     * release.
     */
    public BeautyPanel(ViewGroup root, FaceBeautyEditor editorCallback) {
        params.faceBeautyConfig.useCustom = false;
        editor = editorCallback;
        adjustContainer = (ViewGroup) root.findViewById(R.id.adjust_container);
        manualContainer = (ViewGroup) root.findViewById(R.id.manual_container);
        menu = (HorizontalButtonView) root.findViewById(R.id.menu);
        // The cosmetics shortcut and its divider are hidden when native support is missing or the
        // screen was opened from outside; the external-launch flag is cleared right away, so it
        // affects only this construction.
        if (!DeviceInfo.isNativeSupported() || IntentUtil.launchedExternally) {
            menu.findViewById(R.id.beauty_to_cosmetics).setVisibility(View.GONE);
            menu.findViewById(R.id.divider2).setVisibility(View.GONE);
            IntentUtil.clearLaunchedExternally();
        }
        levelButtons = (HorizontalButtonView) root.findViewById(R.id.auto_level);
        filterButtons = (HorizontalButtonView) root.findViewById(R.id.filters);
        noFaceHint = (TextView) root.findViewById(R.id.no_face_hint);
        gotoManualButton = (TextView) root.findViewById(R.id.btn_goto_manual);
        seekBar = (SeekBar) root.findViewById(R.id.seekbar);
        slimFaceTypeButton = (MultiStateImageView) root.findViewById(R.id.btn_slim_face_type);
        arrow = (ImageView) root.findViewById(R.id.arrow);

        // Three slim-face images; showControls picks one by mode - 1, so mode 2, which every
        // preset sets, shows the second image.
        List<Integer> items = new ArrayList();
        items.add(R.drawable.btn_beauty_slim_1);
        items.add(R.drawable.btn_beauty_slim_2);
        items.add(R.drawable.btn_beauty_slim_3);
        slimFaceTypeButton.setImages(items, 0);

        selectedItemOffset = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.selected_item_scroll_offset);

        seekBar.setOnSeekBarChangeListener(this);
        gotoManualButton.setOnClickListener(this);

        menu.setListener(this);
        menu.setToggleSelf(true);
        layoutButtonWidths(menu);

        // The animated star on the auto button is added only until the auto button has been tapped
        // once; onButtonChanged then removes it and stores the preference that skips this block on
        // later constructions.
        if (!PrefsUtil.getPrefs().getBoolean("pref_key_beauty_auto_anim", false)) {
            View btnActionBase = menu.findViewById(R.id.beauty_auto);
            // Only a RelativeLayout button can host the star, because its placement uses
            // RelativeLayout rules tied to the button's image.
            if (btnActionBase instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) btnActionBase;
                starImage = new ImageView(menu.getContext());
                starImage.setImageResource(R.drawable.beauty_auto_star);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.image);
                lp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                lp.topMargin = starImage.getContext().getResources().getDimensionPixelSize(R.dimen.beauty_star_top_margin);
                lp.leftMargin = starImage.getContext().getResources().getDimensionPixelSize(R.dimen.beauty_star_left_margin);
                rl.addView(starImage, lp);
                // The frame animation starts only if the star drawable is an AnimationDrawable;
                // otherwise the star stays static.
                if (starImage.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) starImage.getDrawable()).start();
                }
            }
        }
        // While slimming is locked, its lock badge is shown and its progress ring hidden;
        // onButtonChanged routes taps on it to the unlock dialog, and hideLockImage later removes
        // the badge.
        if (!PrefsUtil.getPrefs().getBoolean("pref_key_beauty_slim_unlock", false)) {
            View btnActionBase = menu.findViewById(R.id.beauty_moulding_slimming);
            if (btnActionBase instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) btnActionBase;
                lockImage = (ImageView) rl.findViewById(R.id.lock_btn);
                lockImage.setVisibility(View.VISIBLE);
                setItemHidden(R.id.beauty_moulding_slimming, false);
            }
        }
        levelButtons.setDistribute(true);
        levelButtons.init(buildLevelItems());
        levelButtons.setListener(new LevelButtonListener(this));
        //点击置换脸型
        slimFaceTypeButton.setOnClickListener(new SlimLevelClickListener(this));

        filterButtons.init(buildFilterItems());
        // The first filter starts selected.
        filterButtons.setButton(0, false, false, false);
        filterButtons.setListener(new FilterButtonListener(this));

        // Each progress ring listed here starts hidden, since passing false to setItemHidden calls
        // setHidden(true).
        setItemHidden(R.id.beauty_auto, false);
        setItemHidden(R.id.divider, false);
        setItemHidden(R.id.beauty_filter, false);
        setItemHidden(R.id.beauty_moulding_spring, false);
        setItemHidden(R.id.beauty_moulding_slimming, false);

        // onButtonChanged uses this to reset zoom when the adjust area is toggled, and it
        // tolerates null there.
        photoView = editor.photoWrapper;
    }

    /**
     * Creates the floating percentage tip and adds it to the nearest ancestor of root whose id is
     * R.id.root, but only if that ancestor is a RelativeLayout; otherwise the tip exists but is
     * never attached. The tip stays invisible until a drag starts.
     */
    public void attachTip(View root) {
        progressTip = new TextView(adjustContainer.getContext());
        progressTip.setVisibility(View.INVISIBLE);
        progressTip.setBackgroundResource(R.drawable.tooltip_bg);
        progressTip.setText("0%");
        progressTip.setGravity(Gravity.CENTER);
        progressTip.setMinimumWidth(AppUtils.dpToPx(adjustContainer.getContext(), 45));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        ViewGroup toplevelContainer = findRootGroup(root);
        if (toplevelContainer != null && toplevelContainer instanceof RelativeLayout) {
            toplevelContainer.addView(progressTip, lp);
            progressTip.bringToFront();
        }
    }

    /**
     * Walks up the parent chain from v and returns the first parent whose id is R.id.root. It
     * returns null once a parent is not a ViewGroup, as happens above the top of the view tree. v
     * itself is never tested.
     */
    private ViewGroup findRootGroup(View v) {
        View parent = (View) v.getParent();
        if (parent instanceof ViewGroup) {
            if (parent.getId() == R.id.root) {
                return (ViewGroup) parent;
            } else {
                return findRootGroup(parent);
            }
        }
        return null;
    }

    /**
     * Unknown indexes do nothing. Index 2 sets no visibility here and delegates to
     * transitionToManual.
     */
    public void showPanel(int index) {
        switch (index) {
            case VIEW_INDEX_MENU:
                menu.setVisibility(View.VISIBLE);
                adjustContainer.setVisibility(View.GONE);
                manualContainer.setVisibility(View.GONE);
                break;

            case VIEW_INDEX_ADJUST:
                menu.setVisibility(View.VISIBLE);
                adjustContainer.setVisibility(View.VISIBLE);
                manualContainer.setVisibility(View.GONE);
                break;

            case VIEW_INDEX_MANUAL:
                transitionToManual();
                break;
        }
    }

    public void selectMenuButton(int btId) {
        menu.setButton(btId, false, false, true);
    }

    public void setListener(BeautyController listener) {
        this.listener = listener;
    }

    /**
     * Always switches to mode 2, even when level is out of range; in that case the strengths keep
     * their old values. It then moves the seek bar to match the current feature but does not
     * notify the controller, so callers must push params themselves.
     */
    private void setPresetLevel(int level) {
        params.faceBeautyConfig.mode = 2;
        if (level >= 0 && level < beautyLevels.length) {
            params.faceBeautyConfig.whiten = beautyLevels[level][0];
            params.faceBeautyConfig.smooth = beautyLevels[level][1];
            params.faceBeautyConfig.slimFace = beautyLevels[level][2];
            params.faceBeautyConfig.spot = beautyLevels[level][3];
            params.faceBeautyConfig.eyeBag = beautyLevels[level][4];
            params.faceBeautyConfig.eyeLighter = beautyLevels[level][5];
            params.faceBeautyConfig.eyeEnlarger = beautyLevels[level][6];
        }
        refreshProgress();
    }

    /**
     * Zeros every strength through preset 0 and refreshes all menu rings. It neither notifies the
     * controller nor touches the other config fields that resetAll sets.
     */
    public void restoreBaseline() {
        final int level = 0;
        setPresetLevel(level);
        syncProgressToButtons();
    }

    public void resetAll() {
        // 2.0 / 3 is evaluated in floating point, about 0.667; written as 2 / 3 it would be
        // integer division and give 0.
        params.faceBeautyConfig.defaultRatio = 2.0 / 3;
        params.faceBeautyConfig.baseValue = 0;
        params.faceBeautyConfig.extraValue = 0;
        params.faceBeautyConfig.useCustom = false;
        params.faceBeautyConfig.enabled = true;

        final int level = 0;
        setPresetLevel(level);
        syncProgressToButtons();

        // The cosmetics shortcut is hidden again when no face was found or the editor hides
        // cosmetics; nothing here makes it visible.
        if (!editor.hasFace() || editor.isCosmeticsHidden()) {
            menu.findViewById(R.id.beauty_to_cosmetics).setVisibility(View.GONE);
            menu.findViewById(R.id.divider2).setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.setParams(params);
        }
    }

    /**
     * Used for level taps: applies the row, animates the feature rings toward their new values and
     * pushes params to the controller. Rings for face-dependent features animate only when a face
     * exists.
     */
    public void selectPreset(int level) {
        setPresetLevel(level);
        startAllCartoons();

        if (listener != null) {
            listener.setParams(params);
        }
    }

    /**
     * Returns the first preset row whose seven strengths each lie strictly within 0.005 of the
     * current values, or -1. Only a mode 2 config can match. On a match it reapplies that row,
     * which snaps the values to the exact preset and refreshes the bar. Example: smooth 0.298 with
     * row 2's other values matches row 2, and smooth becomes 0.3; smooth 0.31 matches no row.
     */
    private int findMatchingPreset() {
        if (params.faceBeautyConfig.mode == 2) {
            double tolerance = 0.005;
            for (int i = 0; i < beautyLevels.length; i++) {
                boolean matched = true;
                matched = matched && !(params.faceBeautyConfig.whiten <= beautyLevels[i][0] - tolerance ||
                    params.faceBeautyConfig.whiten >= beautyLevels[i][0] + tolerance);
                matched = matched && !(params.faceBeautyConfig.smooth <= beautyLevels[i][1] - tolerance ||
                    params.faceBeautyConfig.smooth >= beautyLevels[i][1] + tolerance);
                matched = matched && !(params.faceBeautyConfig.slimFace <= beautyLevels[i][2] - tolerance ||
                    params.faceBeautyConfig.slimFace >= beautyLevels[i][2] + tolerance);
                matched = matched && !(params.faceBeautyConfig.spot <= beautyLevels[i][3] - tolerance ||
                    params.faceBeautyConfig.spot >= beautyLevels[i][3] + tolerance);
                matched = matched && !(params.faceBeautyConfig.eyeBag <= beautyLevels[i][4] - tolerance ||
                    params.faceBeautyConfig.eyeBag >= beautyLevels[i][4] + tolerance);
                matched = matched && !(params.faceBeautyConfig.eyeLighter <= beautyLevels[i][5] - tolerance ||
                    params.faceBeautyConfig.eyeLighter >= beautyLevels[i][5] + tolerance);
                matched = matched && !(params.faceBeautyConfig.eyeEnlarger <= beautyLevels[i][6] - tolerance ||
                    params.faceBeautyConfig.eyeEnlarger >= beautyLevels[i][6] + tolerance);
                if (matched) {
                    setPresetLevel(i);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Highlights the level button whose preset the params match, skipping setButton when that
     * button is already current. When the values match no preset, as after a manual seek bar
     * change, it clears the strip's selection.
     */
    private void updateMenuSelection() {
        int matchedIndex = findMatchingPreset();
        switch (matchedIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (matchedIndex != levelButtons.getCurBtnId()) {
                    levelButtons.setButton(matchedIndex, true, false, true);
                }
                break;
            default:
                levelButtons.clearSelectedState();
                break;
        }
    }

    public boolean canShow() {
        boolean smoothAvailable = params.faceBeautyConfig.smooth > 0;
        boolean whitenAvailable = params.faceBeautyConfig.whiten > 0;
        if (smoothAvailable || whitenAvailable) {
            return true;
        }
        return true;
    }


    /**
     * Handles every menu change. It returns false for the cosmetics switch, a locked slimming tap,
     * the two moulding buttons and any change while clickEnabled is false; other changes return
     * true. The cosmetics switch resets through the controller before currentButtonId is updated.
     */
    @Override
    public boolean onButtonChanged(int prevButtonId, int curButtonId, View view) {
        if ((curButtonId == R.id.beauty_to_cosmetics) || (curButtonId == R.id.cosmetic_to_face_beauty)) {
            if (listener != null) {
                listener.reset();
            }
            return false;
        } else if (curButtonId == R.id.beauty_moulding_slimming
            && !PrefsUtil.getPrefs().getBoolean("pref_key_beauty_slim_unlock", false)) {
            // Locked slimming opens the unlock dialog and is not recorded as the current button.
            editor.navigator.showUnlockDialog(2, 3);
            return false;
        }
        currentButtonId = curButtonId;
        // -1 is stored and accepted with no animation, report or flag change.
        if (curButtonId == -1) {
            return true;
        }
        if (clickEnabled) {
            // A second tap on the same button toggles the adjust area: it fades in when hidden and
            // fades out when visible, and zoom is reset either way. The panel state sent to the
            // editor is 0 when showing and 1 when hiding.
            if (prevButtonId == curButtonId) {
                int newPanelState = 0;
                if (photoView != null) {
                    photoView.resetScale(true, Integer.MIN_VALUE);
                }
                Animation anim = null;
                if (adjustContainer.getVisibility() != View.VISIBLE) {
                    anim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.fade_in);
                } else {
                    anim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.fade_out);
                    newPanelState = 1;
                }
                anim.setAnimationListener(new PanelFadeOutListener(this));
                adjustContainer.startAnimation(anim);
                editor.setPanelState(newPanelState);
            } else if (adjustContainer.getVisibility() != View.VISIBLE) {
                if (showControls(curButtonId)) {
                    Animation slideIn = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.fade_in);
                    slideIn.setAnimationListener(new PanelFadeInListener(this));
                    adjustContainer.startAnimation(slideIn);
                    showPanel(1);
                } else {
                    adjustContainer.setVisibility(View.INVISIBLE);
                }
                editor.setPanelState(0);
            } else {
                // On a switch while the area is visible, it is faded out first, and the new id
                // goes to the FadeEndListener attached to that fade.
                Animation slideOut = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.fade_out);
                FadeEndListener listener = new FadeEndListener(this, curButtonId);
                slideOut.setAnimationListener(listener);
                adjustContainer.startAnimation(slideOut);
            }

            // Reports and state flags apply only when the button changes, not on a repeat tap.
            if (prevButtonId != curButtonId) {
                switch (curButtonId) {
                    case R.id.beauty_moulding_spring:
                        DataReport.getInstance().report(ReportInfo.create(4, 21));
                        break;
                    case R.id.beauty_moulding_slimming:
                        DataReport.getInstance().report(ReportInfo.create(4, 20));
                        break;
                    case R.id.beauty_slim_face:
                        DataReport.getInstance().report(ReportInfo.create(4, 4));
                        break;
                    case R.id.beauty_eye_enlarger:
                        DataReport.getInstance().report(ReportInfo.create(4, 13));
                        break;
                    case R.id.beauty_eye_lighter:
                        DataReport.getInstance().report(ReportInfo.create(4, 14));
                        break;
                    case R.id.beauty_eye_bag:
                        DataReport.getInstance().report(ReportInfo.create(4, 15));
                        break;
                    case R.id.beauty_whiten:
                        DataReport.getInstance().report(ReportInfo.create(4, 17));
                        break;
                    case R.id.beauty_smooth:
                        DataReport.getInstance().report(ReportInfo.create(4, 18));
                        break;
                    case R.id.beauty_spot:
                        DataReport.getInstance().report(ReportInfo.create(4, 19));
                        break;
                    case R.id.beauty_auto:
                        // The first auto tap, made while nothing has been adjusted yet, applies
                        // preset 2 and highlights it if AppUtils permits; later taps only show the
                        // strip.
                        if (autoAnimPending) {
                            autoAnimPending = false;
                            if (AppUtils.isNotRestricted()) {
                                selectPreset(2);
                                levelButtons.setButton(2, true, false, true);
                            }
                        }
                        // The star is removed on the first auto tap and the preference stored, so
                        // the constructor no longer adds it.
                        if (starImage != null) {
                            if (starImage.getDrawable() instanceof AnimationDrawable) {
                                AnimationDrawable ad = (AnimationDrawable) starImage.getDrawable();
                                if (ad.isRunning()) {
                                    ad.stop();
                                }
                            }
                            if (starImage.getParent() != null) {
                                ((ViewGroup) starImage.getParent()).removeView(starImage);
                            }
                            starImage = null;
                            PrefsUtil.getPrefs().edit().putBoolean("pref_key_beauty_auto_anim", true).apply();
                        }
                        DataReport.getInstance().report(ReportInfo.create(4, 12));
                        break;
                    case R.id.beauty_filter:
                        DataReport.getInstance().report(ReportInfo.create(4, 16));
                        break;
                }
                reportPending = true;
                dirty = true;
                setStateFlag(false);
            }
            // Moulding buttons act as one-shot launchers: after showControls, the menu selection
            // is cleared and currentButtonId reset to -1.
            if (currentButtonId == R.id.beauty_moulding_spring || currentButtonId == R.id.beauty_moulding_slimming) {
                menu.clearSelectedState();
                currentButtonId = -1;
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onButtonClick(View buttonView) {

    }

    /**
     * Builds five items in preset order, so an item's position equals its row in beautyLevels and
     * the index used by updateMenuSelection. The first item uses the head drawable, the last the
     * tail, and the rest the middle drawable.
     */
    private List buildLevelItems() {
        List items = new ArrayList();
        ItemHolder itemhead = new ItemHolder();
        itemhead.text = AppContext.getContext().getString(R.string.beauty_level_none);
        itemhead.type = R.drawable.btn_adjust_head;
        items.add(itemhead);
        ItemHolder itemmiddle1 = new ItemHolder();
        itemmiddle1.text = AppContext.getContext().getString(R.string.beauty_level_1);
        itemmiddle1.type = R.drawable.btn_adjust_middle;
        items.add(itemmiddle1);
        ItemHolder itemmiddle2 = new ItemHolder();
        itemmiddle2.text = AppContext.getContext().getString(R.string.beauty_level_2);
        itemmiddle2.type = R.drawable.btn_adjust_middle;
        items.add(itemmiddle2);
        ItemHolder itemmiddle3 = new ItemHolder();
        itemmiddle3.text = AppContext.getContext().getString(R.string.beauty_level_3);
        itemmiddle3.type = R.drawable.btn_adjust_middle;
        items.add(itemmiddle3);
        ItemHolder itemtail = new ItemHolder();
        itemtail.text = AppContext.getContext().getString(R.string.beauty_level_4);
        itemtail.type = R.drawable.btn_adjust_tail;
        items.add(itemtail);
        return items;
    }

    /**
     * Creates one item per filter descriptor, keeping list order, with index set to its position.
     * Values are cloned so each CycleStateAction has its own array, and checked is true only for
     * descriptors with more than one value.
     */
    private List buildFilterItems() {
        List items = new ArrayList();
        for (int i = 0; i < filterItems.size(); i++) {
            ItemHolder itemhead = new ItemHolder();
            ActionDescriptor item = (ActionDescriptor) filterItems.get(i);
            CycleStateAction action = new CycleStateAction();
            action.type = item.count;
            action.values = item.values.clone();
            itemhead.checked = item.values.length > 1;
            itemhead.data = action;
            itemhead.index = i;
            itemhead.text = AppContext.getContext().getString(item.type);
            itemhead.type = item.subType;
            items.add(itemhead);
        }
        return items;
    }

    /**
     * Tells the controller which feature is active, then shows only the controls that feature uses
     * in the adjust area. It returns false only for the two moulding buttons, which never show
     * adjust controls and open the manual panel when the controller reports them selected. Ids not
     * listed leave visibility unchanged.
     */
    final boolean showControls(int btId) {
        if (listener != null) {
            listener.selectLevel(btId);
        }
        switch (btId) {
            case R.id.beauty_auto:
                levelButtons.setVisibility(View.VISIBLE);
                // The level strip follows the current params, so after a manual edit no level is
                // selected.
                updateMenuSelection();
                filterButtons.setVisibility(View.GONE);
                noFaceHint.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                gotoManualButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                break;
            case R.id.beauty_filter:
                levelButtons.setVisibility(View.GONE);
                filterButtons.setVisibility(View.VISIBLE);
                noFaceHint.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                gotoManualButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                filterButtons.smoothScrollTo(scrollX, 0);
                break;
            case R.id.beauty_whiten:
            case R.id.beauty_smooth:
                levelButtons.setVisibility(View.GONE);
                filterButtons.setVisibility(View.GONE);
                noFaceHint.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                gotoManualButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
                refreshProgress();
                break;
            case R.id.beauty_moulding_spring:
            case R.id.beauty_moulding_slimming:
                if (listener != null && listener.isLevelSelected(btId)) {
                    showPanel(2);
                }
                return false;
            case R.id.beauty_slim_face:
            case R.id.beauty_spot:
            case R.id.beauty_eye_enlarger:
            case R.id.beauty_eye_lighter:
            case R.id.beauty_eye_bag:
                levelButtons.setVisibility(View.GONE);
                filterButtons.setVisibility(View.GONE);
                // Face-based features need a detected face. Without one, the seek bar is replaced
                // by a hint naming the feature and an arrow; the manual button stays visible in
                // both cases.
                if (editor.hasFace()) {
                    noFaceHint.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                } else {
                    noFaceHint.setVisibility(View.VISIBLE);
                    noFaceHint.setText(buildManualHint());
                    arrow.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.GONE);
                }
                gotoManualButton.setVisibility(View.VISIBLE);
                refreshProgress();
                break;
        }

        // The slim-face type switch shows only for slim face when a face was found, and its image
        // index is mode - 1.
        if (btId == R.id.beauty_slim_face && editor.hasFace()) {
            slimFaceTypeButton.setVisibility(View.VISIBLE);
            slimFaceTypeButton.setCurImageId(params.faceBeautyConfig.mode - 1);
        } else {
            slimFaceTypeButton.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Reads currentButtonId, not the id passed to showControls, so currentButtonId must already
     * hold the new feature, as onButtonChanged ensures before calling showControls. Features
     * without a hint yield an empty string.
     */
    private String buildManualHint() {
        String s;
        switch (currentButtonId) {
            case R.id.beauty_spot:
                s = AppContext.getContext().getString(R.string.beauty_manual_hint,
                    AppContext.getContext().getString(R.string.toolbar_spot));
                break;
            case R.id.beauty_slim_face:
                s = AppContext.getContext().getString(R.string.beauty_manual_hint,
                    AppContext.getContext().getString(R.string.toolbar_face_slim));
                break;
            case R.id.beauty_eye_enlarger:
                s = AppContext.getContext().getString(R.string.beauty_manual_hint,
                    AppContext.getContext().getString(R.string.toolbar_eye_enlarger));
                break;
            case R.id.beauty_eye_lighter:
                s = AppContext.getContext().getString(R.string.beauty_manual_hint,
                    AppContext.getContext().getString(R.string.toolbar_eye_lighter));
                break;
            case R.id.beauty_eye_bag:
                s = AppContext.getContext().getString(R.string.beauty_manual_hint,
                    AppContext.getContext().getString(R.string.toolbar_eye_bag_remover));
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    public boolean getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(boolean stateFlag) {
        this.stateFlag = stateFlag;
    }

    /**
     * Moves the seek bar to the stored strength of the current feature; ids that progressOf does
     * not handle put the bar at 0.
     */
    private void refreshProgress() {
        if (params == null || currentButtonId == -1) {
            return;
        }
        int progress = progressOf(currentButtonId);
        seekBar.setProgress(progress);
    }

    /**
     * Handles only the go-to-manual button: it opens the manual panel, queries the controller
     * about the current feature and reports which feature the panel was opened from.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_manual:
                showPanel(VIEW_INDEX_MANUAL);
                if (listener != null) {
                    listener.isLevelSelected(currentButtonId);
                }
                switch (currentButtonId) {
                    case R.id.beauty_spot:
                        DataReport.getInstance().report(ReportInfo.create(4, 7));
                        break;
                    case R.id.beauty_slim_face:
                        DataReport.getInstance().report(ReportInfo.create(4, 8));
                        break;
                    case R.id.beauty_to_cosmetics:
                        DataReport.getInstance().report(ReportInfo.create(4, 22));
                        break;
                    case R.id.beauty_eye_enlarger:
                        DataReport.getInstance().report(ReportInfo.create(4, 9));
                        break;
                    case R.id.beauty_eye_lighter:
                        DataReport.getInstance().report(ReportInfo.create(4, 10));
                        break;
                    case R.id.beauty_eye_bag:
                        DataReport.getInstance().report(ReportInfo.create(4, 11));
                        break;
                }
                break;
        }
    }

    /**
     * Runs for both user and programmatic changes and needs attachTip to have created progressTip.
     * It handles only a BubbleSeekBar, since the thumb drawable comes from it. params is not
     * changed here, only the tip and the menu ring, so the controller gets the value when the drag
     * ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar != null && seekBar instanceof BubbleSeekBar) {
            progressTip.setText(progress + "%");

            // calc the progress tip's position
            int[] location = new int[2];
            seekBar.getLocationInWindow(location);

            Drawable seekbarThumb = ((BubbleSeekBar) seekBar).getThumbDrawable();
            int pLeft = seekBar.getPaddingLeft();
            int pTop = seekBar.getPaddingTop();

            int offset = seekBar.getThumbOffset();
            Rect rect = seekbarThumb.getBounds();

            int x = rect.centerX();
            int y = rect.centerY();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centers the tip over the thumb: thumb center x within the bar, plus the bar's window
            // x, minus half the tip width, minus the thumb offset less left padding. Example:
            // window x 40, thumb center 200, tip width 90, offset 20 and padding 20 give 40 + 200
            // - 45 - 0 = 195.
            lp.leftMargin = (int) (x + location[0] - progressTip.getWidth() / 2f - (offset - pLeft));
            // Places the tip one bar height plus 7 dp above the bar's window top, less its top
            // padding.
            lp.topMargin = location[1] - pTop - seekBar.getHeight() - AppUtils.dpToPx(seekBar.getContext(), 7);
            progressTip.setLayoutParams(lp);

            setItemProgress(currentButtonId, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (progressTip != null) {
            progressTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts the final 0 to 100 position into a strength and pushes params to the controller.
     * Smooth and slim face scale to at most 0.8 and eye enlarger to at most 0.53; the others reach
     * 1.0. Example: smooth at 50 stores 0.5 * 0.8 = 0.4, and progressOf turns 0.4 back into 50.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        if (progressTip != null) {
            progressTip.setVisibility(View.GONE);
        }
        switch (currentButtonId) {
            case R.id.beauty_whiten:
                params.faceBeautyConfig.whiten = progress / 100.0;
                break;
            case R.id.beauty_smooth:
                params.faceBeautyConfig.smooth = progress / 100.0 * 0.8;
                break;
            case R.id.beauty_slim_face:
                params.faceBeautyConfig.slimFace = progress / 100.0 * 0.8;
                break;
            case R.id.beauty_spot:
                params.faceBeautyConfig.spot = progress / 100.0;
                break;
            case R.id.beauty_eye_bag:
                params.faceBeautyConfig.eyeBag = progress / 100.0;
                break;
            case R.id.beauty_eye_lighter:
                params.faceBeautyConfig.eyeLighter = progress / 100.0;
                break;
            case R.id.beauty_eye_enlarger:
                params.faceBeautyConfig.eyeEnlarger = progress / 100.0 * 0.53;
                break;
        }
        // Any manual adjustment cancels the automatic preset on the first auto tap.
        autoAnimPending = false;
        setItemProgress(currentButtonId, progress);
        if (listener != null) {
            listener.setParams(params);
        }
        // Only the first release after a menu selection reports. Each feature sends its own count
        // event and queues a record with its new strength through addToTempList.
        if (reportPending) {
            ReportInfo reportInfo = ReportInfo.create(11, 2);
            reportInfo.setModeid1(2);
            switch (currentButtonId) {
                case R.id.beauty_whiten:
                    /*美颜调节次数*/
                    DataReport.getInstance().report(ReportInfo.create(5, 17));
                    reportInfo.setModeid2(33);
                    reportInfo.setDmid2(Double.toString(params.faceBeautyConfig.whiten));
                    DataReport.getInstance().addToTempList(reportInfo);
                    break;
                case R.id.beauty_smooth:
                    /*磨皮调节次数*/
                    DataReport.getInstance().report(ReportInfo.create(5, 18));
                    reportInfo.setModeid2(34);
                    reportInfo.setDmid2(Double.toString(params.faceBeautyConfig.smooth));
                    DataReport.getInstance().addToTempList(reportInfo);
                    break;
                case R.id.beauty_slim_face:
                    /*瘦脸次数*/
                    DataReport.getInstance().report(ReportInfo.create(5, 4));
                    reportInfo.setModeid2(12);
                    reportInfo.setDmid2(Double.toString(params.faceBeautyConfig.slimFace));
                    DataReport.getInstance().addToTempList(reportInfo);
                    break;
                case R.id.beauty_spot:
                     /*祛痘次数*/
                    DataReport.getInstance().report(ReportInfo.create(5, 21));
                    reportInfo.setModeid2(35);
                    reportInfo.setDmid2(Double.toString(params.faceBeautyConfig.spot));
                    DataReport.getInstance().addToTempList(reportInfo);
                    break;
                case R.id.beauty_eye_bag:
                    /*祛眼袋次数*/
                    DataReport.getInstance().report(ReportInfo.create(5, 16));
                    reportInfo.setModeid2(38);
                    reportInfo.setDmid2(Double.toString(params.faceBeautyConfig.eyeBag));
                    DataReport.getInstance().addToTempList(reportInfo);
                    break;
                case R.id.beauty_eye_lighter:
                    /*亮眼次数*/
                    DataReport.getInstance().report(ReportInfo.create(5, 15));
                    reportInfo.setModeid2(37);
                    reportInfo.setDmid2(Double.toString(params.faceBeautyConfig.eyeLighter));
                    DataReport.getInstance().addToTempList(reportInfo);
                    break;
                case R.id.beauty_eye_enlarger:
                    /*大眼次数*/
                    DataReport.getInstance().report(ReportInfo.create(5, 14));
                    reportInfo.setModeid2(36);
                    reportInfo.setDmid2(Double.toString(params.faceBeautyConfig.eyeEnlarger));
                    DataReport.getInstance().addToTempList(reportInfo);
                    break;
            }
            reportPending = false;
        }
    }

    /**
     * Updates the progress ring inside menu button btId. btId must name a RelativeLayout button in
     * the menu; only the inner image may be absent.
     */
    void setItemProgress(int btId, int progress) {
        RelativeLayout rl = (RelativeLayout) menu.findViewById(btId);
        RoundProgressImageView view = (RoundProgressImageView) rl.findViewById(R.id.image);
        if (view != null) {
            view.setProgress(progress);
        }
    }

    /**
     * Uses the same lookup as setItemProgress, but animates the ring toward progress instead of
     * setting it.
     */
    private void startItemCartoon(int btId, int progress) {
        RelativeLayout rl = (RelativeLayout) menu.findViewById(btId);
        RoundProgressImageView view = (RoundProgressImageView) rl.findViewById(R.id.image);
        if (view != null) {
            view.startProgressCartoon(progress);
        }
    }

    /**
     * Passing false hides the ring and passing true shows it; a button without the ring image is
     * skipped.
     */
    public void setItemHidden(int btId, boolean show) {
        RelativeLayout rl = (RelativeLayout) menu.findViewById(btId);
        RoundProgressImageView view = (RoundProgressImageView) rl.findViewById(R.id.image);
        if (view != null) {
            if (show) {
                view.setHidden(false);
            } else {
                view.setHidden(true);
            }
        }
    }

    /**
     * Sets every ring from params without animation; moulding slimming gets 0, since progressOf
     * has no case for it.
     */
    private void syncProgressToButtons() {
        setItemProgress(R.id.beauty_whiten, progressOf(R.id.beauty_whiten));
        setItemProgress(R.id.beauty_smooth, progressOf(R.id.beauty_smooth));
        setItemProgress(R.id.beauty_spot, progressOf(R.id.beauty_spot));
        setItemProgress(R.id.beauty_slim_face, progressOf(R.id.beauty_slim_face));
        setItemProgress(R.id.beauty_eye_enlarger, progressOf(R.id.beauty_eye_enlarger));
        setItemProgress(R.id.beauty_eye_lighter, progressOf(R.id.beauty_eye_lighter));
        setItemProgress(R.id.beauty_eye_bag, progressOf(R.id.beauty_eye_bag));
        setItemProgress(R.id.beauty_moulding_slimming, progressOf(R.id.beauty_moulding_slimming));
    }

    /**
     * Animated variant used by presets. Moulding slimming is left untouched, and face features
     * animate only when a face was found.
     */
    private void startAllCartoons() {
        startItemCartoon(R.id.beauty_whiten, progressOf(R.id.beauty_whiten));
        startItemCartoon(R.id.beauty_smooth, progressOf(R.id.beauty_smooth));
        if (editor.hasFace()) {
            startItemCartoon(R.id.beauty_spot, progressOf(R.id.beauty_spot));
            startItemCartoon(R.id.beauty_slim_face, progressOf(R.id.beauty_slim_face));
            startItemCartoon(R.id.beauty_eye_enlarger, progressOf(R.id.beauty_eye_enlarger));
            startItemCartoon(R.id.beauty_eye_lighter, progressOf(R.id.beauty_eye_lighter));
            startItemCartoon(R.id.beauty_eye_bag, progressOf(R.id.beauty_eye_bag));
        }
    }

    /**
     * Reverses the scaling in onStopTrackingTouch, with the int cast truncating toward zero;
     * unknown ids give 0. Example: level 4 slimFace 0.32 gives 0.32 / 0.8 * 100 = 40.
     */
    final int progressOf(int btId) {
        int progress = 0;
        if (params != null) {
            switch (btId) {
                case R.id.beauty_whiten:
                    progress = (int) (params.faceBeautyConfig.whiten * 100.0);
                    break;
                case R.id.beauty_smooth:
                    progress = (int) (params.faceBeautyConfig.smooth / 0.8 * 100.0);
                    break;
                case R.id.beauty_slim_face:
                    progress = (int) (params.faceBeautyConfig.slimFace / 0.8 * 100.0);
                    break;
                case R.id.beauty_spot:
                    progress = (int) (params.faceBeautyConfig.spot * 100.0);
                    break;
                case R.id.beauty_eye_bag:
                    progress = (int) (params.faceBeautyConfig.eyeBag * 100.0);
                    break;
                case R.id.beauty_eye_lighter:
                    progress = (int) (params.faceBeautyConfig.eyeLighter * 100.0);
                    break;
                case R.id.beauty_eye_enlarger:
                    progress = (int) (params.faceBeautyConfig.eyeEnlarger / 0.53 * 100.0);
                    break;
            }
        }
        return progress;
    }

    /**
     * Gives every menu button one 5.5th of the screen width left after one divider, so five and a
     * half buttons fit across; divider entries get the divider width instead. Example: a
     * 1080-pixel screen with a 39-pixel divider gives (1080 - 39) / 5.5 = 189 pixels per button.
     */
    public static void layoutButtonWidths(HorizontalButtonView bv) {
        ButtonGroup bg = bv.getButtons();
        int N = bg.getCount();
        int width = DeviceInfo.getScreenWidth(bv.getContext());
        int dividerWidth = AppUtils.dpToPx(bv.getContext(), 13);
        int menuButtonWidth = (int) ((width - dividerWidth) / 5.5f);
        for (int i = 0; i < N; i++) {
            final int btId = bg.getIdAt(i);
            View btn = (View) bg.getButton(btId);
            if (btId == R.id.divider || btId == R.id.divider2) {
                btn.setMinimumWidth(dividerWidth);
            } else {
                btn.setMinimumWidth(menuButtonWidth);
            }
        }
    }

    /**
     * Before Honeycomb it switches instantly. Otherwise it fades the menu out. If the adjust area
     * is visible, it fades that too and passes FadeOutRunnable to the fade's RunOnFinishListener;
     * with the area hidden, the runnable runs at once.
     */
    private void transitionToManual() {
        if (!AppUtils.isHoneycombOrLater()) {
            showManualLayout();
            return;
        }
        ViewPropertyAnimator.animate(menu).alpha(0.0f).setInterpolator(AnimConfig.interpolator).setListener(
            new HideAnimListener(this)).start();
        Runnable runAfterAnimation = new FadeOutRunnable(this);
        if (adjustContainer.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimator.animate(adjustContainer).alpha(0.0f).setInterpolator(AnimConfig.interpolator).setListener(
                new RunOnFinishListener(this, runAfterAnimation)).start();
        } else {
            runAfterAnimation.run();
        }
    }

    /**
     * Leaves manual mode. With apply, it reports which feature was applied and cancels the
     * automatic preset. Before Honeycomb it switches panels directly: menu only with panel state 1
     * when no menu button is selected, otherwise menu plus adjust area. Later platforms fade the
     * manual container under HideSlimBarAnimListener.
     */
    public void exitToPanel(boolean apply) {
        if (apply) {
            autoAnimPending = false;
            switch (currentButtonId) {
                /*斑点 脸部 眼睛 眼袋*/
                case R.id.beauty_spot:
                    DataReport.getInstance().report(ReportInfo.create(5, 7));
                    break;
                case R.id.beauty_slim_face:
                    /*脸部*/
                    DataReport.getInstance().report(ReportInfo.create(5, 8));
                    break;
                case R.id.beauty_eye_enlarger:
                    /*眼睛*/
                    DataReport.getInstance().report(ReportInfo.create(5, 9));
                    break;
                case R.id.beauty_eye_lighter:
                    /*眼睛*/
                    DataReport.getInstance().report(ReportInfo.create(5, 10));
                    break;
                case R.id.beauty_eye_bag:
                    /*眼袋*/
                    DataReport.getInstance().report(ReportInfo.create(5, 12));
                    break;
            }
        }
        if (!AppUtils.isHoneycombOrLater()) {
            if (!menu.hasSelectState()) {
                showPanel(VIEW_INDEX_MENU);
                editor.setPanelState(1);
            } else {
                showPanel(VIEW_INDEX_ADJUST);
            }
            return;
        }
        ViewPropertyAnimator.animate(manualContainer).alpha(0.0f)
            .setInterpolator(AnimConfig.interpolator).setListener(
            new HideSlimBarAnimListener(this)).start();
    }

    /**
     * Alpha is restored because transitionToManual and exitToPanel animate containers to 0;
     * without this, the manual container would stay transparent after an earlier exit.
     */
    final void showManualLayout() {
        menu.setVisibility(View.GONE);
        adjustContainer.setVisibility(View.INVISIBLE);
        manualContainer.setVisibility(View.VISIBLE);
        if (AppUtils.isHoneycombOrLater()) {
            ViewHelper.setAlpha(manualContainer, 1.0f);
        }
    }

    /**
     * Does nothing when the constructor did not show the lock badge.
     */
    public void hideLockImage() {
        if (lockImage != null) {
            lockImage.setVisibility(View.GONE);
        }
    }

}
