/*
 * Render callback that ignores its result flag, clears the tool's isProcessing flag and dismisses
 * the progress dialog.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.BooleanCallback;

class ProgressDismissCallback implements BooleanCallback {

    final DoodleTool outer;

    ProgressDismissCallback(DoodleTool doodleTool) {
        this.outer = doodleTool;
    }

    @Override
    public void onResult(boolean result) {
        outer.isProcessing = false;
        outer.listener.dismissProgressDialog();
    }
}
