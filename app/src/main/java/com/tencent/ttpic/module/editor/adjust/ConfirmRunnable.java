/*
 * Forwards a delayed confirm to the editor's listener; TextEditor.onConfirm posts it 500 ms after
 * confirming.
 */
package com.tencent.ttpic.module.editor.adjust;

class ConfirmRunnable implements Runnable {
    final TextEditor editor;

    ConfirmRunnable(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.listener.onConfirm();
    }
}
