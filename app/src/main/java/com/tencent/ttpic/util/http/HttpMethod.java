package com.tencent.ttpic.util.http;

/**
 * Request methods and the server pages opened in the built-in browser.
 */
public class HttpMethod {

    public static final String GET = "GET";
    public static final String POST = "POST";

    /** Guide page of the main screen. */
    public static final String GUIDE_URL = RequestFactory.buildUrl("guide.html");
    /** Operation (events) page of the main screen. */
    public static final String OPERATION_URL = RequestFactory.buildUrl("operation.html");
}
