package com.tencent.ttpic.module.editor.adjust;

import com.tencent.faceBeauty.FaceParam;

/**
 * What the makeup tools ask of the screen beyond one panel: the face found before the editor
 * opened, the move on to another module with the face result, and the unlock prompt.
 */
public interface ModuleListener {

    FaceParam getInputParam();

    void onGotoModule(FaceParam param);

    void showUnlockDialog(int type, int fromMakeup);
}
