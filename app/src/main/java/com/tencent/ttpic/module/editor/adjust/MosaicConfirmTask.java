/*
 * Delayed step of a mosaic confirm: when MosaicActionListener's 500 ms post fires, it notifies the
 * panel's host listener.
 */
package com.tencent.ttpic.module.editor.adjust;

class MosaicConfirmTask implements Runnable {

    final MosaicActionListener actionListener;

    MosaicConfirmTask(MosaicActionListener mosaicActionListener) {
        actionListener = mosaicActionListener;
    }

    @Override
    public void run() {
        actionListener.mosaicPanel.listener.onConfirm();
    }
}
