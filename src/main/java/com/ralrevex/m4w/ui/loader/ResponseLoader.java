/*
 * Holds the outcome of one load: the constructor used sets either response or exception and leaves
 * the other null, so callers check getException before using getResponse.
 */
package com.ralrevex.m4w.ui.loader;

public class ResponseLoader<Type> {

    private Type response;
    private Exception exception;

    public ResponseLoader(Type response) {
        this.response = response;
    }

    public ResponseLoader(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public Type getResponse() {
        return response;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setResponse(Type response) {
        this.response = response;
    }
}
