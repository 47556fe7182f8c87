package com.tencent.ttpic.module.editor.beauty;

/**
 * Keeps the adjust container visible for the whole animation, setting it to 0 when a fires.
 */
class ShowSeekBarAnimListener implements com.a.a.b {
    final HideSlimBarAnimListener hideListener;

    ShowSeekBarAnimListener(HideSlimBarAnimListener hideSlimBarAnimListener) {
        this.hideListener = hideSlimBarAnimListener;
    }

    @Override
    public void b(com.a.a.a animator) {
        this.hideListener.panel.adjustContainer.setVisibility(0);
    }

    @Override
    public void d(com.a.a.a animator) {
    }

    @Override
    public void a(com.a.a.a animator) {
        this.hideListener.panel.adjustContainer.setVisibility(0);
        com.a.c.a.a(this.hideListener.panel.adjustContainer, 0.0f);
    }

    @Override
    public void c(com.a.a.a animator) {
    }
}
