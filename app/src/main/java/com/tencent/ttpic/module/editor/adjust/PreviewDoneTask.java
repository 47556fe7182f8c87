/*
 * Runs 100 ms after preview starts. It hides the selection field, dismisses the progress dialog
 * and shows the compare button, leaving the applied result on screen.
 */
package com.tencent.ttpic.module.editor.adjust;

class PreviewDoneTask implements Runnable {
    final PreviewClickListener clickListener;

    PreviewDoneTask(PreviewClickListener previewClickListener) {
        this.clickListener = previewClickListener;
    }

    @Override
    public void run() {
        this.clickListener.panel.paintActions.setSelectFieldVisible(false);
        this.clickListener.panel.listener.dismissProgressDialog();
        this.clickListener.panel.listener.showCompareBtn(true, 0);
    }
}
