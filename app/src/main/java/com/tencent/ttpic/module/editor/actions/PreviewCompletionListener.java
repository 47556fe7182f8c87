/*
 * Result callback for a preview paint action. On success it redraws the zoomed preview, and in
 * either case it tells the action's listener the step completed, with cancelFlag false.
 */
package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.module.editor.BooleanCallback;

/**
 * When showing result of preview actions is complete
 */
class PreviewCompletionListener implements BooleanCallback {

    final PreviewPaintAction action;

    PreviewCompletionListener(PreviewPaintAction action) {
        this.action = action;
    }

    @Override
    public void onResult(boolean succ) {
        if (succ) {
            action.invalidatePreview();
        }
        if (action.listener != null) {
            action.listener.onComplete(false);
        }
    }
}
