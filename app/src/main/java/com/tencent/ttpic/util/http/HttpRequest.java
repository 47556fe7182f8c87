package com.tencent.ttpic.util.http;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * What an HttpTask sends. The address is url when set, else the server address plus command. A
 * body is sent as is; otherwise params are sent as a form. method defaults to POST when there is
 * something to send and GET otherwise.
 */
public class HttpRequest {

    public String url;
    /** "servant/function" on the server, from RequestFactory.createCommand. */
    public String command;
    public String method;
    public byte[] body;
    public List<NameValuePair> params;
    public HttpCallback callback;
    /** Connect and read timeout in milliseconds. */
    public int timeout = 30000;
}
