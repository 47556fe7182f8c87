/*
 * Posted by confirm with a one-second delay. It hides the selection field of the panel's
 * LazySnapAction.
 */
package com.tencent.ttpic.module.editor.adjust;

class ConfirmProgressTask implements Runnable {
    final ActionChangeHandler handler;

    ConfirmProgressTask(ActionChangeHandler actionChangeHandler) {
        this.handler = actionChangeHandler;
    }

    @Override
    public void run() {
        this.handler.panel.paintActions.setSelectFieldVisible(false);
    }
}
