// Stand-in for Play services' Freezable (com.google.android.gms.common.data): an item of a buffer
// that can be kept after the buffer is closed.
package com.google.android.gms.common.data;

public interface Freezable<T> {
    /** A copy of this item that does not read from its buffer. */
    T freeze();
}
