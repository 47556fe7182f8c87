package com.tencent.ttpic.util.report;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The data report's worker: takes submitted entries and tasks in order. An entry is stored with
 * DataReport.reportSync; a task (the upload, the save) is run.
 */
class ReportThread extends Thread {

    private final DataReport report;
    private final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

    ReportThread(DataReport report) {
        super("DataReport");
        this.report = report;
        setDaemon(true);
    }

    void submit(ReportInfo info) {
        queue.add(info);
    }

    void submit(Runnable task) {
        queue.add(task);
    }

    @Override
    public void run() {
        while (true) {
            Object item;
            try {
                item = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                if (item instanceof ReportInfo) {
                    report.reportSync((ReportInfo) item);
                } else {
                    ((Runnable) item).run();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
