/*
 * Posted by cancel with a one-second delay. It hides the selection field of the panel's
 * LazySnapAction.
 */
package com.tencent.ttpic.module.editor.adjust;

class CancelProgressTask implements Runnable {
    final ActionChangeHandler handler;

    CancelProgressTask(ActionChangeHandler actionChangeHandler) {
        this.handler = actionChangeHandler;
    }

    @Override
    public void run() {
        this.handler.panel.paintActions.setSelectFieldVisible(false);
    }
}
