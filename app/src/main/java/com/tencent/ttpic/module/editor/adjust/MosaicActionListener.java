/*
 * Handles the mosaic panel's action bar. Confirm clears the busy flag, applies the filter when the
 * mosaic action has no pending edits, sends usage reports if a touch marked the image as changed,
 * and then notifies the host after a delay. Cancel clears the busy flag and forwards the cancel.
 * Undo and redo step the mosaic action and then refresh both buttons from its stacks.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.common.view.EditorActionBar;

class MosaicActionListener implements EditorActionBar.ActionChangeListener {

    final MosaicEffectPanel mosaicPanel;

    MosaicActionListener(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void onConfirm() {
        mosaicPanel.isProcessing = false;
        if (!mosaicPanel.mosaicAction.hasPendingEdits()) {
            mosaicPanel.getFilter().apply();
        }
        // compareShown is set in MosaicTouchCallback.onTouchCancel. Clearing it here stops a
        // second confirm from reporting again.
        if (mosaicPanel.compareShown) {
            mosaicPanel.compareShown = false;
            com.tencent.ttpic.util.report.DataReport.getInstance().report(
                    com.tencent.ttpic.util.report.ReportInfo.create(3, 7));
            com.tencent.ttpic.util.report.ReportInfo reportInfo = com.tencent.ttpic.util.report.ReportInfo.create(11, 1);
            reportInfo.setModeid1(1);
            reportInfo.setModeid2(6);
            com.tencent.ttpic.util.report.DataReport.getInstance().addToTempList(reportInfo);
        }
        // The host's onConfirm runs 500 ms later through MosaicConfirmTask, posted on parentGroup.
        mosaicPanel.parentGroup.postDelayed(new MosaicConfirmTask(this), 500);
    }

    @Override
    public void onCancel() {
        mosaicPanel.isProcessing = false;
        mosaicPanel.listener.onCancel();
    }

    @Override
    public void undo() {
        mosaicPanel.mosaicAction.undo();
        // Both buttons are recomputed after every step, so each one matches the undo and redo
        // stacks as they stand afterwards.
        mosaicPanel.actionBar6.setUndoButtonEnabled(!mosaicPanel.mosaicAction.isUndoStackEmpty());
        mosaicPanel.actionBar6.setRedoButtonEnabled(!mosaicPanel.mosaicAction.isRedoStackEmpty());
    }

    @Override
    public void redo() {
        mosaicPanel.mosaicAction.redo();
        mosaicPanel.actionBar6.setUndoButtonEnabled(!mosaicPanel.mosaicAction.isUndoStackEmpty());
        mosaicPanel.actionBar6.setRedoButtonEnabled(!mosaicPanel.mosaicAction.isRedoStackEmpty());
    }
}
