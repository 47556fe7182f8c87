package com.tencent.ttpic.module.editor.adjust;

/**
 * After a manual tool is confirmed, on the photo view's queue: the tool's picture becomes the
 * beauty edit's committed picture, and the edit is shown again with the panel's levels.
 */
class ResetCallback implements Runnable {
    final FaceBeautyEditor editor;

    ResetCallback(FaceBeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.faceState.keepToolPicture();
        this.editor.restoreState();
    }
}
