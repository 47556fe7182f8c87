/*
 * Runnable that passes a delayed confirm to the doodle tool's listener.
 */
package com.tencent.ttpic.module.editor.adjust;

class DoodleConfirmTask implements Runnable {
    final DoodleActionListener listener;

    DoodleConfirmTask(DoodleActionListener param) {
        listener = param;
    }

    @Override
    public void run() {
        this.listener.owner.listener.onConfirm();
    }
}
