/*
 * An exception for an HTTP 404 reply, with the message "Not found" and that status.
 */
package com.ralrevex.orionandroid.network.exception;

import java.net.HttpURLConnection;

/**
 * A reply with status 404.
 */
public class NotFoundException extends IOStatus4xxException {

    public NotFoundException() {
        super("Not found", HttpURLConnection.HTTP_NOT_FOUND);
    }
}
