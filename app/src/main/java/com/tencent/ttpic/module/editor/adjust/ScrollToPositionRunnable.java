/*
 * Smooth-scrolls the frame panel's list to one fixed position. FramePanel.onHide posts it with a
 * 100 ms delay after checking the matching item.
 */
package com.tencent.ttpic.module.editor.adjust;

class ScrollToPositionRunnable implements Runnable {

    final FramePanel panel;
    final int position;

    ScrollToPositionRunnable(FramePanel panel, int position) {
        this.panel = panel;
        this.position = position;
    }

    @Override
    public void run() {
        this.panel.listView.smoothScrollToPosition(this.position);
    }
}
