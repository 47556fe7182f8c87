package com.tencent.ttpic.module;

/**
 * Run by MaterialDbSync when the data is written: tells the waiting LoadCompleteTask.
 */
class DataLoadCallback implements Runnable {
    final DataLoadRunnable load;

    DataLoadCallback(DataLoadRunnable load) {
        this.load = load;
    }

    @Override
    public void run() {
        LoadCompleteTask.loadEnded(load.owner);
    }
}
