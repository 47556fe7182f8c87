package com.tencent.ttpic.module.editor.beauty;

import android.view.View;
import android.widget.AdapterView;

/**
 * The brush size bar of the eye and spot tools: the dot chosen (0 to 4) sets the brush size.
 */
class SizeItemClickListener implements AdapterView.OnItemClickListener {
    final BeautyActionPanel panel;

    SizeItemClickListener(BeautyActionPanel beautyActionPanel) {
        this.panel = beautyActionPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.panel.listener != null) {
            this.panel.listener.setMode(position);
        }
    }
}
