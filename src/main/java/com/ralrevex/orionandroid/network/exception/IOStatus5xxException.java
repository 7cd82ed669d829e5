package com.ralrevex.orionandroid.network.exception;

import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

/**
 * A reply with a server error status (5xx).
 */
public class IOStatus5xxException extends IOStatusException {

    public IOStatus5xxException(String message, int statusCode) {
        super(message, statusCode);
    }
}
