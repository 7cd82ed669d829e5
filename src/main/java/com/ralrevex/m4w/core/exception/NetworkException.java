package com.ralrevex.m4w.core.exception;

/**
 * A backend request that could not be done, or that the backend answered with an error status.
 */
public class NetworkException extends Exception {

    private final int code;

    public NetworkException() {
        this(null, 0);
    }

    public NetworkException(String message, int code) {
        super(message);
        this.code = code;
    }

    public NetworkException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    /**
     * @return the HTTP status of the failed response, 0 when no response came
     */
    public int getCode() {
        return code;
    }
}
