/*
 * Dumps OkHttp request and response pairs through a pluggable Printer, and reports unexpected
 * status codes to CrashSender. Both paths do nothing unless the static isDebug flag is set.
 * log(request, response) first runs the status check, which on failure prints a full dump at ERROR
 * level through CrashSender and logs a typed exception. It then passes DEFAULT_PRINTER, which
 * discards every line. logAnyway does the formatting for both paths and ignores isDebug.
 */
package com.ralrevex.orionandroid.network.util;

import android.util.Log;

import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.exception.BadRequestException;
import com.ralrevex.orionandroid.network.exception.ForbiddenException;
import com.ralrevex.orionandroid.network.exception.IOStatus4xxException;
import com.ralrevex.orionandroid.network.exception.IOStatus5xxException;
import com.ralrevex.orionandroid.network.exception.NotFoundException;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public final class RequestLoggerUtils {
    public static final String TAG_REQUEST_DETAILS = "request_details";
    public static final Printer DEFAULT_PRINTER = new NoOpPrinter();

    /**
     * This is a static, process-wide switch that defaults to false. It gates log and
     * logIfWrongStatusCode but not logAnyway.
     */
    public static boolean isDebug;

    private RequestLoggerUtils() {
        //empty
    }

    public static void log(Request request, Response response)
            throws IOException {
        // The status check runs before the normal dump, so an error report is sent whatever
        // printer the second call uses.
        logIfWrongStatusCode(response.code(), request, response);
        log(request, response, DEFAULT_PRINTER);
    }

    public static void log(Request request, Response response, Printer printer)
            throws IOException {
        if (!isDebug) return;
        logAnyway(request, response, printer);
    }

    public static void logAnyway(Request request, Response response, Printer printer)
            throws IOException {
        String httpEntity = "";

        // The response body is read only when its length is known. With unknown length (-1) the
        // entity line is printed empty.
        if (response.body().contentLength() != -1) {
            httpEntity = EntityUtils.toString(response);
        }

        printer.print(TAG_REQUEST_DETAILS, "===========REQUEST START=============");
        if (request.body() != null) {
            printer.print(TAG_REQUEST_DETAILS,"-" + request.method() + ":" + request.url());
            printer.print(TAG_REQUEST_DETAILS,"-HEADERS:");
            printer.print(TAG_REQUEST_DETAILS,request.headers().toString());

            // The request body is written into an in-memory okio Buffer so it can be read as UTF-8
            // text. A failure prints the exception message instead, and the rest of the dump still
            // follows.
            Buffer b = new Buffer();
            try {
                request.body().writeTo(b);
                String entity = b.readUtf8();
                printer.print(TAG_REQUEST_DETAILS,"-HTTP_ENTITY:" + entity);
            } catch (IOException io) {
                printer.print(TAG_REQUEST_DETAILS,"-HTTP_ENTITY: io exception " + io.getMessage());
            } catch (UnsupportedOperationException io) {
                printer.print(TAG_REQUEST_DETAILS,"-HTTP_ENTITY: unsupported exception " + io.getMessage());
            }
        } else {
            printer.print(TAG_REQUEST_DETAILS,"-" + request.method() + ":" + request.url());
            printer.print(TAG_REQUEST_DETAILS,"-HEADERS:");
            printer.print(TAG_REQUEST_DETAILS,request.headers().toString());
        }
        printer.print(TAG_REQUEST_DETAILS,"===========RESPONSE=============");
        printer.print(TAG_REQUEST_DETAILS,"-STATUS_LINE:" + response.code() + ":" + response.message());
        printer.print(TAG_REQUEST_DETAILS,"-HEADERS:");
        printer.print(TAG_REQUEST_DETAILS,response.headers().toString());
        printer.print(TAG_REQUEST_DETAILS,httpEntity);
        printer.print(TAG_REQUEST_DETAILS,"===========REQUEST END=============");
    }

    public static void logIfWrongStatusCode(int statusCode, Request request, Response response)
            throws IOException {
        if (!isDebug) return;

        // A 304 Not Modified is the normal answer to a conditional request, so it never counts as
        // an error.
        if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) return;

        // Only 200 to 207 count as success. For example, 201 is skipped while 208 or 302 is
        // reported.
        if (statusCode < 200 || statusCode > 207) {
            // Failures from the two session URIs are not reported, and the match must be an exact
            // string match on the full URL.
            if (request.url().toString().equals(Api.User.getSessionURI()) ||
                    request.url().toString().equals(Api.User.getSessionURIWithToken())) {
                return;
            }

            // The full dump goes line by line to CrashSender at ERROR level, with a newline added
            // to each message.
            logAnyway(request, response, (tag, message) -> CrashSender.log(Log.ERROR, tag, message + "\n"));

            // Statuses 403, 404 and 400 each get their own exception type. Other 401–499 codes map
            // to IOStatus4xxException and 500–599 to IOStatus5xxException, and anything else, such
            // as 1xx or 3xx, maps to IOStatusException. For example, a 409 on POST produces
            // IOStatus4xxException with message "409:POST-<url>" and code 409.
            if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                CrashSender.logException(new ForbiddenException());
            } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                CrashSender.logException(new NotFoundException());
            } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                CrashSender.logException(new BadRequestException());
            } else if (statusCode > 400 && statusCode < 500) {
                CrashSender.logException(new IOStatus4xxException(statusCode + ":" + request.method() + "-" + request.url(), statusCode));
            } else if (statusCode >= 500 && statusCode < 600) {
                CrashSender.logException(new IOStatus5xxException(statusCode + ":" + request.method() + "-" + request.url(), statusCode));
            } else {
                CrashSender.logException(new IOStatusException(statusCode + ":" + request.method() + "-" + request.url(), statusCode));
            }
        }
    }

    /**
     * This is a single-method interface, so a lambda can serve as a printer, as in the CrashSender
     * report above.
     */
    public interface Printer {
        void print(String tag, String text);
    }

    static final class NoOpPrinter implements Printer {
        @Override
        public void print(String tag, String text) {
            //do nothing
        }
    }
}
