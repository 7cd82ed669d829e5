/*
 * Immutable Serializable result of a request, holding a success flag, an ErrorResponse and an
 * integer status code, all fixed by the constructor.
 */
package com.ralrevex.orionandroid.xcore.gson.response.ndvr;

import com.ralrevex.orionandroid.xcore.impl.model.ErrorResponse;

import java.io.Serializable;

public class NdvrOptionsResponse implements Serializable {

    private boolean mIsRequestSuccessful;
    private ErrorResponse mErrors;
    private int mStatusCode;

    public NdvrOptionsResponse(boolean isRequestSuccessful, ErrorResponse errors, int statusCode) {
        mIsRequestSuccessful = isRequestSuccessful;
        mErrors = errors;
        mStatusCode = statusCode;
    }

    public ErrorResponse getErrors() {
        return mErrors;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Returns the flag passed to the constructor as is; it is not derived from the status code or
     * the errors.
     */
    public boolean isSuccessful() {
        return mIsRequestSuccessful;
    }
}
