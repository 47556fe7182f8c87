package com.tencent.ttpic.module.editor.actions;

/**
 * Blur around a sharp ellipse.
 */
public class EllipseBlurAction extends BlurAction {

    @Override
    protected int getMode() {
        return TiltTouchView.MODE_ELLIPSE;
    }
}
