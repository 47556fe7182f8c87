/*
 * Frees the editor's filter engine and clears its reference; FilterEditor queues this on the photo
 * view when the edit is confirmed.
 */
package com.tencent.ttpic.module.editor.adjust;

class ReleaseTask implements Runnable {
    final FilterEditor editor;

    ReleaseTask(FilterEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.filterEngine.release();
        editor.filterEngine = null;
    }
}
