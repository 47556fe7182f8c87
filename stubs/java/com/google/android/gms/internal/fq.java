// Stand-in for Play services' argument checks (com.google.android.gms.internal.fq).
package com.google.android.gms.internal;

public final class fq {
    private fq() {
    }

    /** Returns the reference; a null one throws NullPointerException with the message. */
    public static <T> T b(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
