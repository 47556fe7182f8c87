/*
 * Runs one HttpRequest to its end on the calling thread: it picks the address and payload, sends
 * the request, reads a 2xx body in full and passes the outcome to the request's callback. I/O
 * errors reach onFailure with -1 and other runtime errors reach onError. The connection is
 * disconnected in every case.
 */
package com.tencent.ttpic.util.http;

import com.tencent.ttpic.util.StreamUtils;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one HttpRequest over HttpURLConnection and reports to its callback (see HttpCallback).
 */
public class HttpTask implements Runnable {

    private final HttpRequest request;

    public HttpTask(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        HttpCallback callback = request.callback;
        HttpURLConnection connection = null;
        try {
            // An explicit url wins; otherwise the command is appended to the server address from
            // RequestFactory.
            String address = request.url != null ? request.url : RequestFactory.buildUrl(request.command);
            byte[] payload = request.body;
            String contentType = "application/octet-stream";
            // A raw body takes precedence: params are form-encoded only when body is null, and
            // only then does the content type become the form type.
            if (payload == null && request.params != null) {
                payload = formEncode(request).getBytes("UTF-8");
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            }
            String method = request.method != null ? request.method
                    : (payload != null ? HttpMethod.POST : HttpMethod.GET);

            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(request.timeout);
            connection.setReadTimeout(request.timeout);
            connection.setRequestMethod(method);
            // The payload is written only for POST, so with an explicit GET neither the body nor
            // the params are sent.
            if (payload != null && HttpMethod.POST.equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends a Content-Length header and streams the bytes without
                // buffering the whole request.
                connection.setFixedLengthStreamingMode(payload.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(payload);
                } finally {
                    out.close();
                }
            }

            int status = connection.getResponseCode();
            // Covers 200 through 299: for example, 201 counts as success and 304 as failure.
            if (status / 100 == 2) {
                InputStream in = connection.getInputStream();
                byte[] data;
                try {
                    data = StreamUtils.readBytes(in);
                } finally {
                    StreamUtils.closeQuietly(in);
                }
                if (callback != null) {
                    callback.onData(data, status);
                    callback.onResponse(new String(data, "UTF-8"), status);
                }
            } else if (callback != null) {
                callback.onFailure(new IOException("HTTP " + status + " from " + address), status);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(e, -1);
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String formEncode(HttpRequest request) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' in list order, with names and values URL-encoded as UTF-8 (a
        // space becomes '+'). A null value leaves just "name=", so ("a b", null) and ("k", "x&y")
        // give "a+b=&k=x%26y".
        for (NameValuePair pair : request.params) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            if (pair.getValue() != null) {
                form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }
}
