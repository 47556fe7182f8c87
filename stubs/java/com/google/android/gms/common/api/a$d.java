// Stand-in for Play services' result holder (com.google.android.gms.common.api.a$d): receives the
// one result of a call.
package com.google.android.gms.common.api;

public interface a$d<R> {
    /** Receives the result. */
    void b(R result);
}
