package com.tencent.ttpic.util.report;

/**
 * Saves the stored entries on the report thread.
 */
class SaveDataTask implements Runnable {

    private final DataReport report;

    SaveDataTask(DataReport report) {
        this.report = report;
    }

    @Override
    public void run() {
        report.saveData();
    }
}
