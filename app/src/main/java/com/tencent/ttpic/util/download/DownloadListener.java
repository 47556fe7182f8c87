package com.tencent.ttpic.util.download;

import java.io.File;

/**
 * Outcome of a DownloadTask, called on the task's thread.
 */
public interface DownloadListener {

    /** The server answered with a status other than 200. */
    void onError(Exception e, int status);

    /** No answer: the address is bad or the connection failed. */
    void onFailure(Exception e);

    /** Percent done, when the task reports progress and the size is known. */
    void onProgress(int progress);

    void onDownloaded(File file);

    /** The transfer or the write broke off; a partial file may be left at the target. */
    void onDownloadError(Exception e);
}
