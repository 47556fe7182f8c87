/*
 * Runs 100 ms after startPreview. It hides photoView and dismisses the progress dialog that
 * startPreview opened.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

class HidePreviewTask implements Runnable {
    final BokehEditPanel panel;

    HidePreviewTask(BokehEditPanel bokehEditPanel) {
        this.panel = bokehEditPanel;
    }

    @Override
    public void run() {
        this.panel.photoView.setVisibility(View.INVISIBLE);
        this.panel.listener.dismissProgressDialog();
    }
}
