/*
 * Applies a slim-face level picked on a multi-state image view. It stores the level in the panel's
 * params, refreshes that item's progress and pushes the params to the panel listener. While the
 * panel is dirty it also sends a report, and it ends by showing a toast for the level.
 */
package com.tencent.ttpic.module.editor.beauty;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.MultiStateImageView.OnClickListener;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class SlimLevelClickListener implements OnClickListener {
    final BeautyPanel panel;

    SlimLevelClickListener(BeautyPanel beautyPanel) {
        this.panel = beautyPanel;
    }

    @Override
    public void onClick(View v, int slimLevel, int current) {
        // The click index starts at 0 and the config level at 1, so index 0 gives level 1.
        this.panel.params.faceBeautyConfig.slimLevel = slimLevel + 1;
        this.panel.setItemProgress(R.id.beauty_slim_face, this.panel.progressOf(R.id.beauty_slim_face));
        if (this.panel.listener != null) {
            this.panel.listener.setParams(this.panel.params);
        }
        // The report is sent only while dirty is set, and sending it clears the flag, so later
        // clicks skip it.
        if (this.panel.dirty) {
            DataReport.getInstance().report(ReportInfo.create(5, 20));
            this.panel.dirty = false;
        }
        int icon = 0;
        // Indexes 0 to 2 each pick a toast image; any other index leaves icon at 0.
        switch (slimLevel) {
            case 0:
                icon = R.drawable.ic_beauty_slim_toast_1;
                break;
            case 1:
                icon = R.drawable.ic_beauty_slim_toast_2;
                break;
            case 2:
                icon = R.drawable.ic_beauty_slim_toast_3;
                break;
        }
        ExToast.makeText(AppContext.getContext(), null, 0).useLightTheme(true).showMsg(false).showIcon(true).setGravity(17).setImage(icon).show();
    }

    @Override
    public void onClick(View v) {
    }
}
