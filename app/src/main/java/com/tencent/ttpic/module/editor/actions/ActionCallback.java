package com.tencent.ttpic.module.editor.actions;

/**
 * Callback from specific editing operations
 */
public interface ActionCallback {

    /**
     * PreviewCompletionListener always passes false here.
     */
    void onComplete(boolean cancelFlag);
    
    void onReset();
}
