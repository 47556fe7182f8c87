package com.tencent.ttpic.module;

import com.tencent.ttpic.logic.advert.AdvertPopup;
import com.tencent.ttpic.logic.advert.LoadListener;

/**
 * Told when the server's op data is stored (OpDataManager.requestCombin): offers the advert popup
 * of that data, which DialogShowListener shows over the main screen.
 */
class MainLoadListener implements LoadListener {
    final MainActivity activity;

    MainLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpDataReady() {
        if (activity.isFinishing()) {
            return;
        }
        activity.manager = new AdvertPopup(activity, activity.dialogListener);
        activity.manager.showAd(true);
    }
}
