/*
 * Queued on photoView by setupView. It reads the session's source bitmap and posts a
 * BitmapPostTask, which hands that bitmap to the panel's bitmapCallback.
 */
package com.tencent.ttpic.module.editor.adjust;

class BokehBitmapFetchTask implements Runnable {
    final BokehEditPanel panel;

    BokehBitmapFetchTask(BokehEditPanel bokehEditPanel) {
        this.panel = bokehEditPanel;
    }

    @Override
    public void run() {
        this.panel.photoView.post(new BitmapPostTask(this, this.panel.editorSession.getSource().getBitmap()));
    }
}
