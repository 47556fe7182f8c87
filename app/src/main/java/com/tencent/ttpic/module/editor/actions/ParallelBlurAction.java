package com.tencent.ttpic.module.editor.actions;

/**
 * Blur around a sharp band between two parallel lines.
 */
public class ParallelBlurAction extends BlurAction {

    @Override
    protected int getMode() {
        return TiltTouchView.MODE_PARALLEL;
    }
}
