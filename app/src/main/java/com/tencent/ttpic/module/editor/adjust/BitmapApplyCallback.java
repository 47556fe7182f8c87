/*
 * Receives the fetched source bitmap and starts painting. It initialises the LazySnapAction
 * selection at photoView's size, switches to paint mode, and only then registers the panel as the
 * result listener.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.graphics.Bitmap;

import com.tencent.ttpic.module.editor.BitmapCallback;

class BitmapApplyCallback implements BitmapCallback {
    final BokehEditPanel panel;

    BitmapApplyCallback(BokehEditPanel bokehEditPanel) {
        this.panel = bokehEditPanel;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        this.panel.paintActions.initSelection(bitmap, this.panel.photoView.getWidth(), this.panel.photoView.getHeight(), this.panel.photoView);
        this.panel.paintActions.switchToPaintMode();
        this.panel.attachActions();
    }
}
