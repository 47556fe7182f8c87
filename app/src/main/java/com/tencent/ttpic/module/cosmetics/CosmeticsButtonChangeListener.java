/*
 * Handles taps on the cosmetics screen's horizontal tab strip. The face-beauty button saves the
 * result, and a selection of -1 is accepted with no other action. Any other tab is refused while
 * activity.hasFace is false. CosmeticsAnimatorListener clears that flag when an animation starts
 * and sets it again when the animation ends. Tapping the current tab again toggles the operation
 * panel. Picking a new tab refreshes the adjust button and seek bar, reloads materials the
 * processor lacks, shows the panel and sends a report event.
 */
package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class CosmeticsButtonChangeListener implements HorizontalButtonView.ButtonChangeListener {
    final CosmeticsActivity activity;

    CosmeticsButtonChangeListener(CosmeticsActivity cosmeticsActivity) {
        this.activity = cosmeticsActivity;
    }

    @Override
    public void onButtonClick(View view) {
    }

    /**
     * The return value tells the button view whether to accept the selection. False is returned
     * only when a tab is tapped while hasFace is false.
     */
    @Override
    public boolean onButtonChanged(int lastViewSelectedId, int viewSelectedId, View view) {
        // The save path calls saveResult and accepts the change without updating currentTab.
        if (viewSelectedId == R.id.cosmetic_to_face_beauty) {
            this.activity.saveResult();
            return true;
        } else if (viewSelectedId == -1) {
            return true;
        } else {
            // Refusing here keeps the previous tab selected while an animation is running.
            if (!this.activity.hasFace) {
                return false;
            }
            // currentTab is set before branching, so both the toggle path and the new-tab path
            // work on the tapped tab.
            this.activity.currentTab = this.activity.getTabForViewId(viewSelectedId);
            // Tapping the current tab again toggles the operation panel.
            // Hiding the panel also expands the image.
            if (lastViewSelectedId == viewSelectedId) {
                if (this.activity.operationContainer.getVisibility() != View.VISIBLE) {
                    this.activity.showOperationPanel(true);
                } else {
                    this.activity.showOperationPanel(false);
                    this.activity.expandImage();
                }
            } else {
                // The adjust button and seek bar are synced to the new tab before the panel is
                // shown.
                this.activity.updateAdjustButton(this.activity.currentTab);
                this.activity.syncSeekBarProgress();
                if (this.activity.operationContainer.getVisibility() != View.VISIBLE) {
                    // When the processor has no material for the tab, the adapter's cursor is
                    // cleared and loader 5 is restarted with the activity as callbacks. The list
                    // stays empty until the loader delivers data.
                    if (!this.activity.processor.isMaterialLoaded(this.activity.currentTab)) {
                        this.activity.adapter.changeCursor(null);
                        this.activity.adapter.notifyDataSetChanged();
                        this.activity.loaderManager.restartLoader(5, null, this.activity);
                    }
                    // The image is collapsed only when the panel was hidden. In the other branch
                    // the panel is just shown again.
                    this.activity.collapseImage();
                    this.activity.showOperationPanel(true);
                } else {
                    if (!this.activity.processor.isMaterialLoaded(this.activity.currentTab)) {
                        this.activity.adapter.changeCursor(null);
                        this.activity.adapter.notifyDataSetChanged();
                        this.activity.loaderManager.restartLoader(5, null, this.activity);
                    }
                    this.activity.showOperationPanel(true);
                }
                // Each listed tab maps to an event under category 18; for example, tab 3 sends
                // create(18, 5). Tabs not listed here send no report.
                switch (this.activity.currentTab) {
                    case 0:
                        DataReport.getInstance().report(ReportInfo.create(18, 3));
                        break;
                    case 1:
                        DataReport.getInstance().report(ReportInfo.create(18, 11));
                        break;
                    case 2:
                        DataReport.getInstance().report(ReportInfo.create(18, 9));
                        break;
                    case 3:
                        DataReport.getInstance().report(ReportInfo.create(18, 5));
                        break;
                    case 4:
                        DataReport.getInstance().report(ReportInfo.create(18, 6));
                        break;
                    case 6:
                        DataReport.getInstance().report(ReportInfo.create(18, 7));
                        break;
                    case 9:
                        DataReport.getInstance().report(ReportInfo.create(18, 8));
                        break;
                    case 11:
                        DataReport.getInstance().report(ReportInfo.create(18, 10));
                        break;
                    case 12:
                        DataReport.getInstance().report(ReportInfo.create(18, 12));
                        break;
                    case 13:
                        DataReport.getInstance().report(ReportInfo.create(18, 4));
                        break;
                    case 15:
                        DataReport.getInstance().report(ReportInfo.create(18, 13));
                        break;
                    case 99:
                        // For tab 99, the heart animation is cleared and pref_key_cos_auto_anim is
                        // written true, but only if it is still false. Nothing happens when
                        // heartImage is null.
                        if (this.activity.heartImage != null) {
                            this.activity.heartImage.clearAnimation();
                            if (!PrefsUtil.getPrefs().getBoolean("pref_key_cos_auto_anim", false)) {
                                PrefsUtil.getPrefs().edit().putBoolean("pref_key_cos_auto_anim", true).apply();
                            }
                        }
                        DataReport.getInstance().report(ReportInfo.create(18, 2));
                        break;
                }
                // hasAdjustedNose becomes true after a switch to any different tab.
                this.activity.hasAdjustedNose = true;
            }
            return true;
        }
    }
}
