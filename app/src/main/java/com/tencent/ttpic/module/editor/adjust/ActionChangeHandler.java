/*
 * Handles the bokeh panel's action bar events. Confirm and cancel end the processing state, show
 * photoView again and post a task that hides the selection field one second later. Confirm also
 * applies the paint result and, if compareShown is set, sends one report and queues another before
 * notifying the panel's listener. Undo and redo pause or resume the selection in the panel's
 * LazySnapAction.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class ActionChangeHandler implements ActionChangeListener {
    final BokehEditPanel panel;

    ActionChangeHandler(BokehEditPanel bokehEditPanel) {
        this.panel = bokehEditPanel;
    }

    @Override
    public void onConfirm() {
        this.panel.isProcessing = false;
        this.panel.photoView.setVisibility(View.VISIBLE);
        this.panel.photoView.postDelayed(new ConfirmProgressTask(this), 1000);
        this.panel.paintActions.applyResult();
        // compareShown is set by onStateChanged outside preview. Clearing it here means the two
        // reports go out once per confirm, and only after a state change.
        if (this.panel.compareShown) {
            this.panel.compareShown = false;
            DataReport.getInstance().report(ReportInfo.create(3, 11));
            ReportInfo info = ReportInfo.create(11, 1);
            info.setModeid1(1);
            info.setModeid2(20);
            DataReport.getInstance().addToTempList(info);
        }
        this.panel.listener.onConfirm();
    }

    @Override
    public void onCancel() {
        this.panel.photoView.setVisibility(View.VISIBLE);
        this.panel.photoView.postDelayed(new CancelProgressTask(this), 1000);
        this.panel.isProcessing = false;
        this.panel.listener.onCancel();
    }

    @Override
    public void undo() {
        this.panel.paintActions.pauseSelection();
    }

    @Override
    public void redo() {
        this.panel.paintActions.resumeSelection();
    }
}
