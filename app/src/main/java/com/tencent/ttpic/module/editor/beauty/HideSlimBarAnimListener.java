package com.tencent.ttpic.module.editor.beauty;

import com.tencent.ttpic.util.AnimConfig;

/**
 * When b fires, it swaps the manual controls back out for the menu and, when the menu still has a
 * selection, for the adjust controls.
 */
class HideSlimBarAnimListener implements com.a.a.b {
    final BeautyPanel panel;

    HideSlimBarAnimListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public void b(com.a.a.a animator) {
        this.panel.manualContainer.setVisibility(8);
        if (!this.panel.menu.hasSelectState()) {
            // With nothing selected, the editor switches to mode 1.
            this.panel.editor.switchMode(1);
        }
        com.a.c.c.a(this.panel.menu).f(1.0f).a(AnimConfig.DEFAULT_INTERPOLATOR).a(new ShowSlimBarAnimListener(this)).a();
        if (this.panel.menu.hasSelectState()) {
            com.a.c.c.a(this.panel.adjustContainer).f(1.0f).a(AnimConfig.DEFAULT_INTERPOLATOR).a(new ShowSeekBarAnimListener(this)).a();
            return;
        }
        // With no selection the adjust container is set to 1 and hidden rather than animated, so
        // it starts from 1 the next time it is shown.
        com.a.c.a.a(this.panel.adjustContainer, 1.0f);
        this.panel.adjustContainer.setVisibility(8);
    }

    @Override
    public void d(com.a.a.a animator) {
    }

    @Override
    public void a(com.a.a.a animator) {
    }

    @Override
    public void c(com.a.a.a animator) {
    }
}
