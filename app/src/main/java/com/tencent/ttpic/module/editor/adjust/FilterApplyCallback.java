/*
 * Completion callback for an applied filter action: it clears the editor's busy flag and dismisses
 * the progress dialog that applyFilterAction opened.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

class FilterApplyCallback implements BooleanCallback {
    final BaseEditor editor;

    FilterApplyCallback(BaseEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onResult(boolean succ) {
        editor.isProcessing = false;
        editor.listener.dismissProgressDialog();
    }
}
