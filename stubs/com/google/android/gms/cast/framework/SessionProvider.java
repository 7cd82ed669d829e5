/*
 * Stand-in for Google Cast's SessionProvider (com.google.android.gms.cast.framework), which no
 * registry serves: a source of sessions for another route category than Cast's own.
 */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {

    private final String category;

    protected SessionProvider(String category) {
        this.category = category;
    }

    public final String getCategory() {
        return category;
    }
}
