package com.tencent.ttpic.module.editor.adjust;

import android.view.MotionEvent;

import com.tencent.ttpic.module.editor.actions.DragGestureListener;

class ActionListener implements DragGestureListener {

    final DoodleTool outer;

    ActionListener(DoodleTool doodleTool) {
        this.outer = doodleTool;
    }

    /**
     * The action button shows while undo history exists. Otherwise it is hidden once, only if
     * paintMode was set, and paintMode is cleared. Any touch marks compare as shown.
     */
    @Override
    public void onDown(MotionEvent event) {
        boolean flag = !outer.doodleAction.isCurrentPathEmpty();
        if (flag) {
            outer.actionBar9.showActionButton(true);
        } else if (outer.paintMode) {
            outer.paintMode = false;
            outer.actionBar9.showActionButton(false);
        }
        outer.actionBar9.setUndoButtonEnabled(!outer.doodleAction.isCurrentPathEmpty());
        outer.actionBar9.setRedoButtonEnabled(!outer.doodleAction.isRedoEmpty());
        outer.compareShown = true;
    }

    @Override
    public void onScroll(MotionEvent event) {

    }

    @Override
    public void onCancel2(MotionEvent event) {

    }

    /**
     * Neither onUp nor onMove consumes the event.
     */
    @Override
    public boolean onUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMove(MotionEvent event) {
        return false;
    }
}
