/*
 * Adjust panel of the photo editor. setupView inflates a tab bar over three slider pages, wires
 * every seek bar to one shared AdjustSeekBarListener, installs an AdjustFilter as the session
 * filter and selects tab 0. Tab changes swap which page is visible, and fade the second bar row
 * out first when a previous tab was open. updateTooltip places a percentage bubble above a
 * slider's thumb. onConfirm reports usage only when compareShown is set, then hands off to the
 * listener. setupView must run before the tab and tooltip methods, because it creates the views
 * and the tooltip they use.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.BubbleSeekBar;
import com.tencent.ttpic.common.view.EditorTabBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.BooleanCallback;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.ColorAdjustAction;
import com.tencent.ttpic.module.editor.actions.ColorTemperatureAction;
import com.tencent.ttpic.module.editor.actions.LightenAction;
import com.tencent.ttpic.module.editor.actions.SharpenAction;
import com.tencent.ttpic.module.editor.filter.AdjustFilter;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;

public class AdjustEditor extends BaseEditor implements EditorTabBar.TabChangeListener, BooleanCallback {

    private static final String TAG2 = AdjustEditor.class.getSimpleName();

    /**
     * Pixel paddings, read once in the constructor from dimension resources.
     */
    private int colorCompareBottomPadding;
    private int compareBottomPadding;

    EditorTabBar tabBar;
    View colorView;
    View lightenView;
    View sharpenView;

    TextView tooltipView;
    LightenAction lightenAction;
    SharpenAction sharpenAction;
    ColorTemperatureAction temperatureAction;
    ColorAdjustAction colorAction;
    /**
     * Built when the field is initialized, with a reference to this editor; setupView calls reset
     * on it after the bars are bound.
     */
    private AdjustSeekBarListener seekBarListener = new AdjustSeekBarListener(this);
    private AdjustFilter colorHelper;

    /**
     * Always returns false; no tab click is handled here.
     */
    @Override
    public boolean onTabClicked(int tabId) {
        return false;
    }

    @Override
    public void onTabChanged(int tabId, int tabIndex, String tabText) {
        // tabIndex is resolved through getTabView. When that gives no view, nothing changes, not
        // even the compare button.
        final View newCantainer = getTabView(tabIndex);
        if (newCantainer != null) {
            // Re-shows the compare button on every tab change that resolves to a page, once
            // compareShown has been set.
            if (compareShown) {
                listener.showCompareBtn(true, 0);
            }
            // Choosing the tab that is already current hides its page if it was showing, then
            // stops.
            if (tabId == tabIndex) {
                if (newCantainer.getVisibility() == View.VISIBLE) {
                    newCantainer.setVisibility(View.GONE);
                }
                return;
            }
            final View oldCantainer = getTabView(tabId);
            // With no previous tab (-1), every page is hidden and the new one is shown at once,
            // without animation.
            if (tabId == -1) {
                if (oldCantainer != null)
                    oldCantainer.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                lightenView.setVisibility(View.GONE);
                sharpenView.setVisibility(View.GONE);
                newCantainer.setVisibility(View.VISIBLE);
            } else {
                // Otherwise the whole second bar row fades out, and the old and new pages trade
                // visibility only in onAnimationEnd.
                Animation anim = AnimationUtils.loadAnimation(secondBarContainer.getContext(), R.anim.fade_out);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (oldCantainer != null)
                            oldCantainer.setVisibility(View.GONE);
                        newCantainer.setVisibility(View.VISIBLE);
                    }
                });
                secondBarContainer.startAnimation(anim);
            }
        }
    }

    @Override
    public void onResult(boolean result) {

    }

    /**
     * Dimension resources come back as float pixels and are truncated to int.
     */
    public AdjustEditor(PhotoEditor activity, PhotoView canvas, HorizontalButtonView hButtonView, ViewGroup parentGroup,
                         FrameLayout overlay, PanelHost eSession) {
        super(activity, canvas, hButtonView, parentGroup, overlay, eSession);
        compareBottomPadding = (int) activity.getResources().getDimension(R.dimen.adjust_comparebtn_bottom_padding);
        colorCompareBottomPadding = (int) activity.getResources().getDimension(R.dimen.color_comparebtn_bottom_padding);
    }

    @Override
    public void setupView() {
        // The three pages go into the second bar row and editor_bar_adjust goes into the first.
        // inflateBars creates container, so it must run before any findViewById below.
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.layout.editor_adjust_color);
        list.add(R.layout.editor_adjust_lighten);
        list.add(R.layout.editor_adjust_sharpen);

        // inflateBars returns the first-row view; this layout's root must be an EditorTabBar or
        // the cast fails.
        tabBar = (EditorTabBar) inflateBars(list, R.layout.editor_bar_adjust);

        tabBar.setListener(this);
        tabBar.setCanDisableFlag(true);
        tabBar.reSetBtnClickable(true);

        // The sliders are bound and given their starting values before the listener's reset.
        initSeekBars(container);
        seekBarListener.reset();

        colorView = container.findViewById(R.id.editor_effects_adjust_color);
        lightenView = container.findViewById(R.id.editor_effects_adjust_lighten);
        sharpenView = container.findViewById(R.id.editor_effects_adjust_sharpen);
        // Every page starts hidden until a tab change shows one.
        colorView.setVisibility(View.GONE);
        lightenView.setVisibility(View.GONE);
        sharpenView.setVisibility(View.GONE);

        colorAction = new ColorAdjustAction();
        lightenAction = new LightenAction();
        sharpenAction = new SharpenAction();
        temperatureAction = new ColorTemperatureAction();

        // The panel is attached to parentGroup, and the AdjustFilter becomes the session filter,
        // before the panel is made visible.
        parentGroup.addView(container);
        colorHelper = new AdjustFilter();
        editorSession.setFilter(colorHelper);
        listener.onChangeToEffect(R.id.editor_btn_adjust, R.string.toolbar_adjust);

        parentGroup.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        updateScaleGesture(true);

        tabBar.setTab(0);
        createTooltip();
        // Cleared last, so the panel opens with compareShown false whatever the earlier steps did.
        compareShown = false;
    }

    void updateTooltip(SeekBar seekbar, int progress) {
        // Only a BubbleSeekBar exposes the thumb drawable that the placement needs. A null bar or
        // any other bar leaves the tooltip untouched.
        if (seekbar == null || !(seekbar instanceof BubbleSeekBar)) {
            return;
        }
        tooltipView.setText(progress + "%");
        int[] location = new int[2];
        seekbar.getLocationInWindow(location);
        // 获取Thumb 的Drawable
        Drawable thumb = ((BubbleSeekBar) seekbar).getThumbDrawable();

        int paddingLeft = seekbar.getPaddingLeft();
        int paddingTop = seekbar.getPaddingTop();
        int offset = seekbar.getThumbOffset();
        // 获取Thumb的bounds
        Rect thumbBounds = thumb.getBounds();
        int centerX = thumbBounds.centerX();
        int centerY = thumbBounds.centerY();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the bubble over the thumb: thumb center plus the bar's window x, minus half the
        // tooltip width, minus the thumb offset beyond the left padding. For example, centerX 120,
        // window x 30, width 90, offset 16 and paddingLeft 16 give 120 + 30 - 45 - 0 = 105.
        params.leftMargin = (int) (centerX + location[0] - tooltipView.getWidth() / 2f
                - (offset - paddingLeft));
        // Lifts the bubble a bar height plus 7 dp above the bar's window y. For example, y 800,
        // paddingTop 0, height 40 and 7 dp as 14 px give 800 - 0 - 40 - 14 = 746.
        params.topMargin = location[1] - paddingTop - seekbar.getHeight() - AppUtils.dpToPx(seekbar.getContext(), 7.0f);

        tooltipView.setLayoutParams(params);
    }

    /**
     * The bubble starts invisible at 0% with a 45 dp minimum width. It is attached only when the
     * root found above parentGroup is a RelativeLayout, and bringToFront draws it above that
     * root's other children.
     */
    private void createTooltip() {
        tooltipView = new TextView(secondBarContainer.getContext());
        tooltipView.setVisibility(View.INVISIBLE);
        tooltipView.setBackgroundResource(R.drawable.tooltip_bg);
        tooltipView.setText("0%");
        tooltipView.setGravity(Gravity.CENTER);
        tooltipView.setTextColor(Color.BLACK);
        tooltipView.setMinimumWidth(AppUtils.dpToPx(parentGroup.getContext(), 45.0f));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup root = findRootGroup(parentGroup);

        if (root != null && root instanceof RelativeLayout) {
            root.addView(tooltipView, params);
            tooltipView.bringToFront();
        }
    }

    /**
     * Walks up the parent chain recursively and returns the first ancestor whose id is R.id.root.
     * It returns null as soon as a parent is not a ViewGroup, which includes a null parent.
     */
    private ViewGroup findRootGroup(View child) {
        View parent = (View) child.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getId() == R.id.root) {
                return group;
            } else {
                return findRootGroup(group);
            }
        }
        return null;
    }

    /**
     * Each bar is looked up by id and skipped when the inflated pages lack it. Every bar except
     * sharpen starts at 50, the midpoint when the bar keeps the default maximum of 100; sharpen
     * starts at 0. All of them share seekBarListener.
     */
    void initSeekBars(ViewGroup container) {
        SeekBar brightness = (SeekBar) container.findViewById(R.id.seekbar_brightness);
        SeekBar contrast = (SeekBar) container.findViewById(R.id.seekbar_contrast);
        SeekBar sauration = (SeekBar) container.findViewById(R.id.seekbar_sauration);
        SeekBar lighten = (SeekBar) container.findViewById(R.id.seekbar_lighten);
        SeekBar sharpen = (SeekBar) container.findViewById(R.id.seekbar_sharpen);
        SeekBar colorTemper = (SeekBar) container.findViewById(R.id.seekbar_color_temperature);
        if (brightness != null) {
            brightness.setProgress(50);
            brightness.setOnSeekBarChangeListener(seekBarListener);
        }
        if (contrast != null) {
            contrast.setProgress(50);
            contrast.setOnSeekBarChangeListener(seekBarListener);
        }
        if (sauration != null) {
            sauration.setProgress(50);
            sauration.setOnSeekBarChangeListener(seekBarListener);
        }
        if (lighten != null) {
            lighten.setProgress(50);
            lighten.setOnSeekBarChangeListener(seekBarListener);
        }
        if (sharpen != null) {
            sharpen.setProgress(0);
            sharpen.setOnSeekBarChangeListener(seekBarListener);
        }
        if (colorTemper != null) {
            colorTemper.setProgress(50);
            colorTemper.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    @Override
    public void reset2() {
        // The base reset also clears currentTag.
        super.reset2();
        compareShown = false;
    }

    @Override
    public void onConfirm() {
        // Usage is reported only when compareShown was set: one report is sent at once, and a
        // record with mode ids 1 and 2 is queued on the temp list.
        if (compareShown) {
            DataReport.getInstance().report(ReportInfo.create(3, 3));
            ReportInfo info = ReportInfo.create(11, 1);
            info.setModeid1(1);
            info.setModeid2(2);
            DataReport.getInstance().addToTempList(info);
        }
        // Cleared before the listener's confirm, so a later confirm does not report again unless
        // the flag is set anew.
        compareShown = false;
        listener.onConfirm();
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }

    /**
     * Returns null for any id outside the three cases; onTabChanged reads that as "do nothing" for
     * the new page or "no old page" for the previous one.
     */
    View getTabView(int id) {
        View view = null;
        switch (id) {
            case R.id.adjust_lighten:
                view = colorView;
                break;
            case R.id.adjust_color:
                view = lightenView;
                break;
            case R.id.adjust_sharpen:
                view = sharpenView;
                break;
            default:
                break;
        }
        return view;
    }
}
