/*
 * Handles the doodle tool's action bar. Confirm and cancel clear the owner's isProcessing flag and
 * end in its listener, with confirm committing the drawn path first. Undo and redo step
 * doodleAction and then refresh both buttons.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class DoodleActionListener implements ActionChangeListener {
    final DoodleTool owner;

    DoodleActionListener(DoodleTool param) {
        owner = param;
    }

    @Override
    public void onConfirm() {
        this.owner.isProcessing = false;
        // When commitPath returns false, the brush state is reset.
        if (!this.owner.doodleAction.commitPath()) {
            this.owner.getBrush().reset();
        }
        // The flag is cleared first, so these reports go out once per compare display.
        if (this.owner.compareShown) {
            this.owner.compareShown = false;
            ReportInfo info = ReportInfo.create(3, 9);
            DataReport.getInstance().report(info);
            ReportInfo tempInfo = ReportInfo.create(11, 1);
            tempInfo.setModeid1(1);
            tempInfo.setModeid2(8);
            DataReport.getInstance().addToTempList(tempInfo);
        }
        // The listener's onConfirm runs 500 ms later through DoodleConfirmTask, posted on the
        // parent view.
        owner.parentGroup.postDelayed(new DoodleConfirmTask(this), 500L);
    }

    @Override
    public void onCancel()
    {
        this.owner.isProcessing = false;
        this.owner.listener.onCancel();
    }

    @Override
    public void undo() {
        this.owner.doodleAction.undo();
        // Undo stays enabled while the current path is non-empty, and redo while redo history
        // remains.
        this.owner.actionBar9.setUndoButtonEnabled(!this.owner.doodleAction.isCurrentPathEmpty());
        this.owner.actionBar9.setRedoButtonEnabled(!this.owner.doodleAction.isRedoEmpty());
    }

    @Override
    public void redo() {
        this.owner.doodleAction.redo();
        this.owner.actionBar9.setUndoButtonEnabled(!this.owner.doodleAction.isCurrentPathEmpty());
        this.owner.actionBar9.setRedoButtonEnabled(!this.owner.doodleAction.isRedoEmpty());
    }
}
