package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import android.widget.AdapterView;

/**
 * The size bar of the slimming tools: the dot chosen (0 to 4) sets the reach of a push.
 */
class SlimItemClickListener implements AdapterView.OnItemClickListener {
    final BeautyActionPanel panel;

    SlimItemClickListener(BeautyActionPanel beautyActionPanel) {
        this.panel = beautyActionPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.panel.listener != null) {
            this.panel.listener.setMode(position);
        }
    }
}
