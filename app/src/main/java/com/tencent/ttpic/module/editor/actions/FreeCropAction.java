package com.tencent.ttpic.module.editor.actions;

/**
 * Free crop: the crop view starts at the rect and ratio the panel gives, then any side can be
 * dragged on its own.
 */
public class FreeCropAction extends FixedRatioCropAction {

    public FreeCropAction() {
        name = "CropFreeAction";
    }

    @Override
    protected float getViewRatio() {
        return 0;
    }
}
