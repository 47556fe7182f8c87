/*
 * Tracks one download of UpdateService, looked up by its URL. Progress redraws that download's
 * notification. Success and each of the three failure callbacks end the download through
 * service.onDownloadFinished.
 */
package com.tencent.ttpic.logic.manager;

import com.tencent.ttpic.util.download.DownloadListener;

import java.io.File;

/**
 * Shows an UpdateService download's progress in its notification and ends it when done.
 */
class DownloadCallback implements DownloadListener {
    private final UpdateService service;
    private final String url;

    DownloadCallback(UpdateService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void onProgress(int progress) {
        // Null once the service no longer holds this URL, and then the update is skipped.
        DownloadInfo info = (DownloadInfo) service.activeTasks.get(url);
        if (info != null && info.builder != null) {
            // A fixed maximum of 100 means progress is expected as a percentage.
            info.builder.setProgress(100, progress, false).setContentText(progress + "%");
            service.notificationManager.notify(info.notificationId, info.builder.build());
        }
    }

    @Override
    public void onDownloaded(File file) {
        service.onDownloadFinished(true, url);
    }

    @Override
    public void onError(Exception e, int status) {
        // Each failure path reports the download as unsuccessful.
        service.onDownloadFinished(false, url);
    }

    @Override
    public void onFailure(Exception e) {
        service.onDownloadFinished(false, url);
    }

    @Override
    public void onDownloadError(Exception e) {
        service.onDownloadFinished(false, url);
    }
}
