package com.ralrevex.orionandroid.network.exception;

import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

/**
 * A reply with a client error status (4xx).
 */
public class IOStatus4xxException extends IOStatusException {

    public IOStatus4xxException(String message, int statusCode) {
        super(message, statusCode);
    }
}
