package com.tencent.ttpic.module.editor.beauty;

/**
 * Removes the menu from layout when b fires.
 */
class HideAnimListener implements com.a.a.b {
    final BeautyPanel panel;

    HideAnimListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public void d(com.a.a.a animator) {
    }

    @Override
    public void b(com.a.a.a animator) {
        this.panel.menu.setVisibility(8);
    }

    @Override
    public void a(com.a.a.a animator) {
    }

    @Override
    public void c(com.a.a.a animator) {
    }
}
