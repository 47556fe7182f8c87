package com.tencent.ttpic.module;

/**
 * Run by MaterialDbSync when the reloaded data is written: tells the waiting ResetCompleteTask.
 */
class DataResetCallback implements Runnable {
    final DataVersionResetRunnable reset;

    DataResetCallback(DataVersionResetRunnable reset) {
        this.reset = reset;
    }

    @Override
    public void run() {
        LoadCompleteTask.loadEnded(reset.owner);
    }
}
