/*
 * Switches the bokeh panel to erase mode. If preview is showing, it first clears the session
 * filter, re-adds bokehPaint and runs startPreview. It then selects only the eraser button,
 * finishes the current selection and hides the compare button.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;

class EraserClickListener implements View.OnClickListener {
    final BokehEditPanel panel;

    EraserClickListener(BokehEditPanel bokehEditPanel) {
        this.panel = bokehEditPanel;
    }

    @Override
    public void onClick(View view) {
        if (this.panel.comparing) {
            this.panel.comparing = false;
            this.panel.editorSession.setFilter(null, false);
            this.panel.editorSession.addFilter(this.panel.bokehPaint);
            this.panel.startPreview();
        }
        this.panel.resetButtons();
        view.setSelected(true);
        this.panel.paintActions.switchToEraseMode();
        this.panel.paintActions.finishSelection();
        this.panel.listener.showCompareBtn(false, 0);
    }
}
