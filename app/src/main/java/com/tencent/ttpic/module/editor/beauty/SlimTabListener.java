/*
 * Turns slim tab changes into modes on the BeautyActionPanel's listener: the heavy tab selects
 * mode 0 and the light tab mode 1. Other tabs, and a null listener, are ignored.
 */
package com.tencent.ttpic.module.editor.beauty;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorTabBar.TabChangeListener;

class SlimTabListener implements TabChangeListener {
    final BeautyActionPanel panel;

    SlimTabListener(BeautyActionPanel beautyActionPanel) {
        this.panel = beautyActionPanel;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean onTabClicked(int tabId) {
        return false;
    }

    @Override
    public void onTabChanged(int lastTabId, int currentTabId, String tag) {
        switch (currentTabId) {
            case R.id.btn_manual_heavy:
                if (this.panel.listener != null) {
                    this.panel.listener.setMode(0);
                    return;
                }
                return;
            case R.id.btn_manual_light:
                if (this.panel.listener != null) {
                    this.panel.listener.setMode(1);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
