package com.tencent.ttpic.module.editor.beauty;

/**
 * When a fires, it makes the menu visible and sets it to 0. When b fires, it refreshes the photo
 * view.
 */
class ShowSlimBarAnimListener implements com.a.a.b {
    final HideSlimBarAnimListener hideListener;

    ShowSlimBarAnimListener(HideSlimBarAnimListener hideSlimBarAnimListener) {
        this.hideListener = hideSlimBarAnimListener;
    }

    @Override
    public void a(com.a.a.a animator) {
        this.hideListener.panel.menu.setVisibility(0);
        com.a.c.a.a(this.hideListener.panel.menu, 0.0f);
    }

    @Override
    public void b(com.a.a.a animator) {
        this.hideListener.panel.menu.setVisibility(0);
        // Integer.MIN_VALUE is passed through to refresh as given.
        this.hideListener.panel.photoView.refresh(true, Integer.MIN_VALUE);
    }

    @Override
    public void c(com.a.a.a animator) {
    }

    @Override
    public void d(com.a.a.a animator) {
    }
}
