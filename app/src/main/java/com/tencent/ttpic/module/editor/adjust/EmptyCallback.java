package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

/**
 * Render callback that ignores its result; cancel uses it only to get a preview rendered.
 */
class EmptyCallback implements BooleanCallback {

    final BaseEditor outer;

    EmptyCallback(BaseEditor baseEditor) {
        this.outer = baseEditor;
    }

    @Override
    public void onResult(boolean result) {

    }
}
