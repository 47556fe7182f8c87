// Stand-in for Play services' Releasable (com.google.android.gms.common.api): a result that holds
// data until released.
package com.google.android.gms.common.api;

public interface Releasable {
    void release();
}
