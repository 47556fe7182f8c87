package com.tencent.ttpic.module.lazysnap;

import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;

/**
 * The select page's action bar: confirm goes on to the effect page, cancel clears the strokes,
 * undo and redo step through them.
 */
class ActionChangeHandler implements ActionChangeListener {

    final LazySelectFieldActivity activity;

    ActionChangeHandler(LazySelectFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showEffectStage();
    }

    @Override
    public void onCancel() {
        activity.selectFragment.clearSelection();
    }

    @Override
    public void undo() {
        activity.selectFragment.undo();
    }

    @Override
    public void redo() {
        activity.selectFragment.redo();
    }
}
