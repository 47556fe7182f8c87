package com.tencent.ttpic.module.editor.beauty;

/**
 * When a fires, it makes the manual container visible and sets it to 0. When b fires, it completes
 * the manual layout.
 */
class ShowAfterFadeListener implements com.a.a.b {
    final FadeOutRunnable runnable;

    ShowAfterFadeListener(FadeOutRunnable fadeOutRunnable) {
        this.runnable = fadeOutRunnable;
    }

    @Override
    public void a(com.a.a.a animator) {
        this.runnable.panel.manualContainer.setVisibility(0);
        com.a.c.a.a(this.runnable.panel.manualContainer, 0.0f);
    }

    @Override
    public void b(com.a.a.a animator) {
        this.runnable.panel.showManualLayout();
    }

    @Override
    public void d(com.a.a.a animator) {
    }

    @Override
    public void c(com.a.a.a animator) {
    }
}
