package com.tencent.ttpic.util.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ends an upload round on the main thread: after success (1) the sent batch is dropped; after a
 * failure (2) it goes back to the stored entries for the next round.
 */
class ReportHandler extends Handler {

    private static final int CODE_UPLOAD_SUCCESS = 1;
    private static final int CODE_UPLOAD_FAIL = 2;

    private final DataReport report;

    ReportHandler(DataReport report) {
        super(Looper.getMainLooper());
        this.report = report;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CODE_UPLOAD_SUCCESS:
                synchronized (DataReport.mDataLock) {
                    report.mUploadData = null;
                }
                break;
            case CODE_UPLOAD_FAIL:
                report.restoreUploadData();
                break;
        }
    }
}
