package com.ralrevex.orionandroid.network.exception;

import java.io.IOException;

/**
 * The session was renewed against another back office than the one the app was using, so what
 * was loaded from the old one no longer holds.
 */
public class BackOfficeChangedException extends IOException {

    public BackOfficeChangedException() {
        super("Back office changed");
    }
}
