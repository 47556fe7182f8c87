/*
 * Touch listener given to the mosaic action. Only the cancel event does any work: it refreshes the
 * action bar from the action's undo and redo stacks and marks the image as changed.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.MotionEvent;

class MosaicTouchCallback implements com.tencent.ttpic.module.editor.actions.TouchGestureListener {

    final MosaicEffectPanel mosaicPanel;

    MosaicTouchCallback(MosaicEffectPanel mosaicEffectPanel) {
        mosaicPanel = mosaicEffectPanel;
    }

    @Override
    public void onTouchMove(MotionEvent motionEvent) {
    }

    @Override
    public boolean onTouchDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onTouchCancel(MotionEvent motionEvent) {
        // A non-empty undo stack shows the action button. An empty one hides it, but
        // actionButtonShown limits that to the first time.
        if (!mosaicPanel.mosaicAction.isUndoStackEmpty()) {
            mosaicPanel.actionBar6.showActionButton(true);
        } else if (mosaicPanel.actionButtonShown) {
            mosaicPanel.actionButtonShown = false;
            mosaicPanel.actionBar6.showActionButton(false);
        }
        mosaicPanel.actionBar6.setUndoButtonEnabled(!mosaicPanel.mosaicAction.isUndoStackEmpty());
        mosaicPanel.actionBar6.setRedoButtonEnabled(!mosaicPanel.mosaicAction.isRedoStackEmpty());
        // MosaicActionListener.onConfirm reads this to decide whether to send the usage reports.
        mosaicPanel.compareShown = true;
    }

    @Override
    public void onReset() {
    }
}
