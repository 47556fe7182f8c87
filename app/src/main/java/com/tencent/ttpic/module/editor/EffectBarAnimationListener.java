package com.tencent.ttpic.module.editor;

import com.tencent.ttpic.util.PhaseListener;

/**
 * Phases of the tool bar sliding in: once it is in, the editor is told as when a tool closes, so
 * the compare button follows the edits.
 */
class EffectBarAnimationListener implements PhaseListener {

    final PhotoEditor editor;

    EffectBarAnimationListener(PhotoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRun() {
    }

    @Override
    public void onComplete() {
        editor.onEffectAnimationDone(-1);
    }
}
