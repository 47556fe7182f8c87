package com.tencent.ttpic.util.http;

/**
 * Outcome of an HttpTask, called on the task's thread. A 2xx answer calls onData with the body and
 * then onResponse with the same body as text; any other status calls onFailure with that status;
 * a transfer that breaks off calls onFailure with -1; a request that cannot be made calls onError.
 */
public interface HttpCallback {

    void onResponse(String result, int statusCode);

    void onData(byte[] data, int statusCode);

    void onFailure(Exception error, int statusCode);

    void onError(Exception error);
}
