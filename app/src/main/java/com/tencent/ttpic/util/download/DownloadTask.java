/*
 * Fetches one URL over HTTP and streams the body into a file under dir, reporting each outcome to
 * an optional listener. run works in two phases: the first opens the connection and checks the
 * status, sending a non-200 answer to onError and a failure to connect or request to onFailure.
 * The second creates the parent folder, copies the body in 8 KB chunks, and ends with onDownloaded
 * or onDownloadError. Every path disconnects the connection before run returns.
 */
package com.tencent.ttpic.util.download;

import com.tencent.ttpic.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into dir/fileName over HttpURLConnection and reports to a DownloadListener.
 */
public class DownloadTask implements Runnable {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    private final String url;
    private final String dir;
    private final String fileName;
    private final DownloadListener listener;
    private final boolean reportProgress;

    public DownloadTask(String url, String dir, String fileName, DownloadListener listener, boolean reportProgress) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.listener = listener;
        this.reportProgress = reportProgress;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in;
        // Content-Length from the server, or -1 when it is not sent, which turns progress reports
        // off.
        int length;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                if (listener != null) {
                    listener.onError(new IOException("HTTP " + status + " from " + url), status);
                }
                return;
            }
            length = connection.getContentLength();
            in = connection.getInputStream();
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            if (listener != null) {
                listener.onFailure(e);
            }
            return;
        }

        File target = new File(dir, fileName);
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (reportProgress && length > 0 && listener != null) {
                    // For a 200000-byte body, the first 8192 bytes give 8192*100/200000 = 4. done
                    // is a long, so done*100 cannot overflow on large files.
                    int percent = (int) (done * 100 / length);
                    // Only a change in the whole percent is reported, so the listener sees each
                    // value once rather than once per chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            // Closing before onDownloaded means a failing close is reported as onDownloadError.
            // Clearing out keeps the finally block from closing it a second time.
            out.close();
            out = null;
            if (listener != null) {
                listener.onDownloaded(target);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onDownloadError(e);
            }
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
            connection.disconnect();
        }
    }
}
