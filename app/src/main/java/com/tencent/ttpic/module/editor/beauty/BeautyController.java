/*
 * Declares level selection and its query, reset, and setters for a CycleStateAction and a
 * FaceBeautyParams.
 */
package com.tencent.ttpic.module.editor.beauty;

import com.tencent.ttpic.module.editor.actions.CycleStateAction;

public interface BeautyController {
    boolean isLevelSelected(int i);

    void reset();

    void selectLevel(int i);

    void setAction(CycleStateAction cycleStateAction);

    void setParams(FaceBeautyParams faceBeautyParams);
}
