/*
 * An exception for an HTTP 400 reply, with the message "Bad request" and that status.
 */
package com.ralrevex.orionandroid.network.exception;

import java.net.HttpURLConnection;

/**
 * A reply with status 400.
 */
public class BadRequestException extends IOStatus4xxException {

    public BadRequestException() {
        super("Bad request", HttpURLConnection.HTTP_BAD_REQUEST);
    }
}
