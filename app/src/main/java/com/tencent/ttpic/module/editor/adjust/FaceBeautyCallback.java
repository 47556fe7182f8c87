package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

/**
 * The beauty levels were rendered on the photo: the progress dialog that setParams opened closes.
 */
class FaceBeautyCallback implements BooleanCallback {
    final FaceBeautyEditor editor;

    FaceBeautyCallback(FaceBeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(boolean succ) {
        this.editor.listener.dismissProgressDialog();
    }
}
