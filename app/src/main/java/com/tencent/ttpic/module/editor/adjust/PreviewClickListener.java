/*
 * Enters preview of the applied result; clicks while already comparing do nothing. It selects only
 * the preview button, sets comparing, shows photoView and applies the paint result. It also hides
 * the action button and shows progress until PreviewDoneTask runs 100 ms later.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final BokehEditPanel panel;

    PreviewClickListener(BokehEditPanel bokehEditPanel) {
        this.panel = bokehEditPanel;
    }

    @Override
    public void onClick(View view) {
        if (!this.panel.comparing) {
            this.panel.resetButtons();
            view.setSelected(true);
            this.panel.comparing = true;
            this.panel.listener.createProgressDialog(this.panel.container.getHeight(), null);
            this.panel.photoView.setVisibility(View.VISIBLE);
            this.panel.paintActions.applyResult();
            this.panel.actionBar2.showActionButton(false);
            this.panel.listener.createProgressDialog(this.panel.container.getHeight(), null);
            this.panel.photoView.postDelayed(new PreviewDoneTask(this), 100);
        }
    }
}
