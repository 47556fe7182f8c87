package com.tencent.ttpic.module.main;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the panel's tips when the main-page op data changes (OpDetailRecord.mainRecommandUri).
 */
class MainPanelObserver extends ContentObserver {
    final MainPanel panel;

    MainPanelObserver(MainPanel panel, Handler handler) {
        super(handler);
        this.panel = panel;
    }

    @Override
    public void onChange(boolean selfChange) {
        panel.loadTips();
    }
}
