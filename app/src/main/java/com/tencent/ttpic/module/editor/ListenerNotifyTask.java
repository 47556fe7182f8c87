/*
 * Runnable that later delivers a stored boolean to a BooleanCallback; a null listener makes
 * running it a no-op.
 */
package com.tencent.ttpic.module.editor;

class ListenerNotifyTask implements Runnable {

    final BooleanCallback listener;
    final boolean flag;
    final PanelHost owner;

    ListenerNotifyTask(PanelHost owner, BooleanCallback listener, boolean flag) {
        this.owner = owner;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onResult(flag);
        }
    }
}
