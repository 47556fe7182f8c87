/*
 * Reacts to DataSyncManager events during MainActivity startup, reports each event and moves the
 * activity forward. A load or reset event shows the progress dialog, starts a worker thread and
 * posts a completion task to ImageCacheManager. The finish event builds the modules, replays any
 * push payload and requests operational data with the activity's loadListener. Action codes other
 * than 0, 1 and 2 are ignored.
 */
package com.tencent.ttpic.module;

import com.tencent.ttpic.logic.manager.DataSyncListener;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.opdata.OpDataManager;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class MainActionListener implements DataSyncListener {
    final MainActivity activity;

    MainActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSyncEvent(int action, int stickerVer, int mvVer) {
        switch (action) {
        // Action 0 loads data: stickerVer and mvVer become the from and to bounds of
        // DataLoadRunnable.
        case 0:
            ReportInfo eventDataLoadStart = ReportInfo.create(1, 2);
            eventDataLoadStart.setRefer(activity.referSource);
            DataReport.getInstance().report(eventDataLoadStart);
            activity.showProgress();
            new Thread(new DataLoadRunnable(this, stickerVer, mvVer)).start();
            ImageCacheManager.getInstance().post(new LoadCompleteTask(this));
            break;
        // Action 1 resets the stored data versions on its own thread and reports a separate event
        // code.
        case 1:
            ReportInfo eventStorageLose = ReportInfo.create(1, 3);
            eventStorageLose.setRefer(activity.referSource);
            DataReport.getInstance().report(eventStorageLose);
            activity.showProgress();
            new Thread(new DataVersionResetRunnable(this, stickerVer, mvVer)).start();
            ImageCacheManager.getInstance().post(new ResetCompleteTask(this));
            break;
        // Action 2 runs initModules before handlePushIntent, because the push runnable needs the
        // moduleController that initModules creates.
        case 2:
            ReportInfo eventDataLoadEnd = ReportInfo.create(1, 1);
            eventDataLoadEnd.setRefer(activity.referSource);
            DataReport.getInstance().report(eventDataLoadEnd);
            activity.initModules();
            activity.handlePushIntent();
            OpDataManager.requestCombin(activity.loadListener);
            break;
        }
    }
}
