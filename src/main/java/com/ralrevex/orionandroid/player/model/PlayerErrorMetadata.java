/*
 * Carries one player failure: which PlayerErrors value occurred, a numeric status code and an
 * optional time value in which -1 stands for none.
 */
package com.ralrevex.orionandroid.player.model;

public class PlayerErrorMetadata {

    private PlayerErrors error;

    private int statusCode;

    private Long additionalTimeParam;

    public PlayerErrorMetadata() {

    }

    public PlayerErrorMetadata(final PlayerErrors error, final int statusCode) {
        this.error = error;
        this.statusCode = statusCode;
        additionalTimeParam = -1L;
    }

    public PlayerErrorMetadata(final PlayerErrors error, final int statusCode, final Long additionalTimeParam) {
        this.error = error;
        this.statusCode = statusCode;
        this.additionalTimeParam = additionalTimeParam;
    }

    public long getAdditionalTimeParam() {
        // Null is reported as -1. This covers the no-argument constructor and a null passed to the
        // three-argument one, and the two-argument constructor stores -1 outright, so all three
        // paths read back the same.
        return additionalTimeParam == null ? -1 : additionalTimeParam;
    }

    public PlayerErrors getError() {
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setAdditionalTimeParam(final long additionalTimeParam) {
        this.additionalTimeParam = additionalTimeParam;
    }

    public void setError(final PlayerErrors error) {
        this.error = error;
    }

    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }
}
