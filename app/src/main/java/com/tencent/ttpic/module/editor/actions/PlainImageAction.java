/*
 * Applies a prepared effect processor in one step: onStart shows the result with both flags set
 * and reports the action finished at once.
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.util.effect.EffectParams;

/**
 * Action to handle pure image processing
 */
public class PlainImageAction extends EditorAction {

    public EffectParams processor;

    @Override
    public void onStart() {
        showResult(processor, true, true);
        notifyFinished();
    }

    @Override
    public void onStop() {
    }
}
