/*
 * Listens to the editor's tool button bar, turns a change of selected button into a tool switch on
 * the owning EditorPanelController, and then logs a usage report for the chosen tool. It shares
 * the controller's switchingTool flag. The flag is set before switching, and while it stays set
 * any further button change is refused. The controller must clear it through resetSwitching,
 * clearSelection or cancelSelection before another tool can be picked.
 */
package com.tencent.ttpic.module.editor;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class ButtonChangeReporter implements HorizontalButtonView.ButtonChangeListener {

    final EditorPanelController owner;

    ButtonChangeReporter(EditorPanelController editorPanelController) {
        owner = editorPanelController;
    }

    @Override
    public boolean onButtonChanged(int oldIdx, int newIdx, View view) {
        boolean disable;
        // No switch happens for a reselected button, a switch already under way, or -1. For
        // example, a tap while switchingTool is still true returns false and leaves the current
        // tool in place.
        if (oldIdx == newIdx || owner.switchingTool || newIdx == -1) {
            disable = false;
        } else {
            // Raised before selectTool, so any button change that arrives during or after setup is
            // rejected until the controller clears it.
            owner.switchingTool = true;
            owner.selectTool(newIdx);
            // newIdx is matched against button view ids, the same keys getEditorByType uses. An id
            // with no case here is still switched to, but it is not reported.
            switch (newIdx) {
                case R.id.editor_btn_filter:
                    DataReport.getInstance().report(ReportInfo.create(2, 2));
                    break;
                case R.id.editor_btn_adjust:
                    DataReport.getInstance().report(ReportInfo.create(2, 3));
                    break;
                case R.id.editor_btn_blur:
                    DataReport.getInstance().report(ReportInfo.create(2, 4));
                    break;
                case R.id.editor_btn_rotate:
                    DataReport.getInstance().report(ReportInfo.create(2, 5));
                    break;
                case R.id.editor_btn_crop:
                    DataReport.getInstance().report(ReportInfo.create(2, 6));
                    break;
                case R.id.editor_btn_mosaic:
                    DataReport.getInstance().report(ReportInfo.create(2, 7));
                    break;
                case R.id.editor_btn_text:
                    DataReport.getInstance().report(ReportInfo.create(2, 8));
                    break;
                case R.id.editor_btn_doodle:
                    DataReport.getInstance().report(ReportInfo.create(2, 9));
                    break;
                case R.id.editor_btn_frame:
                    DataReport.getInstance().report(ReportInfo.create(2, 10));
                    break;
                case R.id.editor_btn_bokeh:
                    DataReport.getInstance().report(ReportInfo.create(2, 11));
                    break;
                case R.id.editor_btn_crossflare:
                    DataReport.getInstance().report(ReportInfo.create(2, 12));
                    break;
            }
            disable = true;
        }
        return disable;
    }

    @Override
    public void onButtonClick(View v) {

    }
}
