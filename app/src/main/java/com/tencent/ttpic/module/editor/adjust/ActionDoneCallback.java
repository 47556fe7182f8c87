/*
 * Clears the editor's busy flag when a filter action reports that it has finished, so new filter
 * taps and intensity changes are accepted again.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.actions.ActionFinishListener;

class ActionDoneCallback implements ActionFinishListener {
    final FilterEditor editor;

    ActionDoneCallback(FilterEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onComplete() {
        editor.isProcessing = false;
    }
}
