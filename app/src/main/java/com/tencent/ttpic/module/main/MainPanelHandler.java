package com.tencent.ttpic.module.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.TipInfo;

/**
 * The panel's main-thread handler. Message 1 is a tap on the tips strip: the tip shown (none before
 * the first one is) goes to the click listener as the footer's tag, which opens its page, and is
 * marked as seen (ReportTask).
 */
class MainPanelHandler extends Handler {
    final MainPanel panel;

    MainPanelHandler(MainPanel panel) {
        super(Looper.getMainLooper());
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            TipInfo tip = null;
            if (panel.tips != null && panel.tipIndex >= 0 && panel.tipIndex < panel.tips.size()) {
                tip = (TipInfo) panel.tips.get(panel.tipIndex);
            }
            panel.footer.setTag(tip);
            panel.clickListener.onClick(panel.footer);
            ImageCacheManager.getInstance().post(new ReportTask(this, tip));
        }
    }
}
