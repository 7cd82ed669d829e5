package com.briridor.virtuososdk.client;

/**
 * Thrown when a call to the download service fails.
 */
public class ServiceException extends Exception {

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
