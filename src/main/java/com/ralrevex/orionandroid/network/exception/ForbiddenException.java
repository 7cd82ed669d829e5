/*
 * An exception for an HTTP 403 reply, with the message "Forbidden" and that status.
 */
package com.ralrevex.orionandroid.network.exception;

import java.net.HttpURLConnection;

/**
 * A reply with status 403.
 */
public class ForbiddenException extends IOStatus4xxException {

    public ForbiddenException() {
        super("Forbidden", HttpURLConnection.HTTP_FORBIDDEN);
    }
}
