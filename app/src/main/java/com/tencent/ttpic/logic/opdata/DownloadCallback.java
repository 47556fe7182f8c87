package com.tencent.ttpic.logic.opdata;

/**
 * Progress of a material download, by material id.
 */
public interface DownloadCallback {
    void onDownloadSuccess(String itemId, String filePath);

    void onDownloadFailed(String itemId, Exception e);

    void onDownloadProgress(String itemId, int progress);

    /** The item's download state before the download starts (0: starting); shown by lists. */
    default void setStatus(String itemId, int status) {
    }
}
