/*
 * Scrolls the text editor's material list to a stored position; onHide posts it with a 100 ms
 * delay.
 */
package com.tencent.ttpic.module.editor.adjust;

class ScrollRunnable implements Runnable {
    final TextEditor editor;
    final int position;

    ScrollRunnable(TextEditor editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public void run() {
        this.editor.buttonList.smoothScrollToPosition(this.position);
    }
}
