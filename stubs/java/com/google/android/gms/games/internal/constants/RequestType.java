// Stand-in for Play games services' RequestType constants: the bundle key of each request type.
package com.google.android.gms.games.internal.constants;

public final class RequestType {
    private RequestType() {
    }

    /** The key under which the requests of one type travel in a bundle. */
    public static String bd(int requestType) {
        return "requests_" + requestType;
    }
}
