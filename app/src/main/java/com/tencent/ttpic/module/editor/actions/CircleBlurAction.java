package com.tencent.ttpic.module.editor.actions;

/**
 * Blur around a sharp circle.
 */
public class CircleBlurAction extends BlurAction {

    @Override
    protected int getMode() {
        return TiltTouchView.MODE_CIRCLE;
    }
}
