/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: an HTTP reply with an error status, with its body and the reply itself.
 */
package by.istin.android.xcore.source.impl.http.exception;

import java.io.IOException;

import okhttp3.Response;

public class IOStatusException extends IOException {

    private final int mStatusCode;
    private final String mEntityValue;
    private final transient Response mResponse;

    public IOStatusException(String message, int statusCode) {
        this(message, statusCode, null, null);
    }

    public IOStatusException(String message, int statusCode, String entityValue, Response response) {
        super(message);
        mStatusCode = statusCode;
        mEntityValue = entityValue;
        mResponse = response;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getEntityValue() {
        return mEntityValue;
    }

    public Response getResponse() {
        return mResponse;
    }

    public String getRequestHost() {
        return mResponse == null ? null : mResponse.request().url().host();
    }

    public String getRequestPath() {
        return mResponse == null ? null : mResponse.request().url().encodedPath();
    }
}
