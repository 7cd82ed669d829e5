/*
 * Stand-in for Google Cast's CastStatusCodes (com.google.android.gms.cast), which no registry
 * serves: the status code of a session that ended without error.
 */
package com.google.android.gms.cast;

public final class CastStatusCodes {

    public static final int SUCCESS = 0;

    private CastStatusCodes() {
    }
}
