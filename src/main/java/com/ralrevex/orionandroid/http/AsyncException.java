package com.ralrevex.orionandroid.http;

/**
 * A failure of the background work of an AsyncTask; the task then reports it to onError.
 */
public class AsyncException extends Exception {

    public AsyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
