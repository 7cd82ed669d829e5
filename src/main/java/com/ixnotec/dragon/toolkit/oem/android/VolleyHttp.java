/*
 * Sends HTTP requests through a Volley RequestQueue whose HurlStack uses a socket factory built
 * from a TlsConfig, and reports results to HttpCallback objects. The constructor fills the config,
 * creates the queue and fixes host name checking. send wraps each call in a VolleyStringRequest
 * with success and error listeners, and stop halts the queue and notifies the optional
 * HttpListener.
 */
package com.ixnotec.dragon.toolkit.oem.android;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import com.ixnotec.tls.TlsConfig;
import com.ixnotec.tls.TlsSockets;
import com.ixnotec.dragon.toolkit.oem.api.HttpOem;
import com.ixnotec.dragon.toolkit.oem.api.HttpOem.HttpCallback;
import com.ixnotec.dragon.toolkit.oem.api.HttpOem.HttpListener;
import com.ixnotec.dragon.toolkit.oem.api.HttpOem.ResponseType;
import com.ixnotec.dragon.toolkit.oem.api.OemContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Android implementation of the HttpOem interface.
 *
 * @see HttpOem
 *
 * @exclude
 */
public class VolleyHttp implements HttpOem {

    /**
     * Holds the host regex, certificate path and accept-all flag passed to the constructor; it is
     * filled before the socket factory is built from it.
     */
    private TlsConfig config = new TlsConfig();
    private HttpListener listener = null;
    private RequestQueue requestQueue;

    public VolleyHttp(boolean acceptAllHostnames, String hostNameRegex, String sslCertsPath,
                      OemContext context, HttpListener listener) {
        // The OemContext must wrap an Android Context, as ContextOem does, because its native
        // object is cast here.
        Context appContext = (Context) context.getNativeContext();

        this.config.acceptAllHosts = acceptAllHostnames;
        this.config.host = hostNameRegex;
        this.config.certificate = sslCertsPath;
        this.listener = listener;

        // A verifier is made only when acceptAllHosts is set, and it accepts every host name;
        // otherwise null leaves each connection's default verifier in place.
        final HostnameVerifier hostnameVerifier = !config.acceptAllHosts ? null : new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            };

        requestQueue =
                Volley.newRequestQueue(appContext, new HurlStack(null, TlsSockets.createSocketFactory(config)) {
                    @Override
                    protected HttpURLConnection createConnection(URL url) throws IOException {
                        HttpURLConnection connection = super.createConnection(url);
                        // The verifier is set on each connection, and only on HTTPS ones, so plain
                        // HTTP connections pass through unchanged.
                        if (hostnameVerifier != null && connection instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                        }
                        return connection;
                    }
                });
    }

    /**
     * @see HttpOem#stop()
     */
    @Override
    public void stop() {
        // The queue is stopped before the listener receives onStopped.
        requestQueue.stop();
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * @see HttpOem#send(int, String, String, String, HttpOem.HttpCallback, java.util.Map)
     */
    @Override
    public void send(int method, String url, String contentType, String contentBody, final HttpCallback callback,
                     Map<String, String> headers) {

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseType type = ResponseType.GENERIC;
                try {
                    // Timeouts and missing connections count as NETWORK failures; every other
                    // error stays GENERIC.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        type = ResponseType.NETWORK;
                    }
                    // Without a network response the status is 0 and the text falls back to the
                    // error's own message. With a response, the text is the body decoded as UTF-8;
                    // for example, a 404 whose body is "Not found" gives onError(GENERIC, 404,
                    // "Not found").
                    int statusCode = (error.networkResponse != null) ? error.networkResponse.statusCode : 0;
                    String statusMsg = (error.networkResponse != null && error.networkResponse.data != null) ?
                            new String(error.networkResponse.data, "utf-8") : error.getMessage();
                    callback.onError(type, statusCode, statusMsg);
                } catch (java.io.UnsupportedEncodingException e) {
                    // On this path the error is only logged, and the callback receives nothing.
                    Logger.error(VolleyHttp.this,
                            "Unsupported Encoding while trying to get the String of " + error.networkResponse.data + " using utf-8");
                }
            }
        };

        // Method 0 stays 0 (Volley's GET), and any other value becomes 1 (POST), so other verbs
        // are sent as POST.
        Request stringRequest =
                new VolleyStringRequest(method == 0 ? 0 : 1, url, contentType, contentBody, headers,
                        successListener, errorListener);
        requestQueue.add(stringRequest);
    }

    /**
     * A string request with a caller-supplied body, content type and extra headers. It extends the
     * raw Request type, so responses arrive as Object and are cast back to String on delivery.
     */
    static final class VolleyStringRequest extends Request {

        private final Response.Listener<String> listener;
        private final String body;
        private final String contentType;
        private final Map<String, String> headers;


        public VolleyStringRequest(int method, String url, String contentType, String body, Map<String, String> headers,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = listener;
            this.body = body;
            this.contentType = contentType;
            this.headers = headers;
        }

        @Override
        public Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes the body with the charset named in the response headers and attaches
                // cache data from them; an unsupported charset becomes a ParseError, which reaches
                // the error listener.
                return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        public void deliverResponse(Object response) {
            listener.onResponse((String) response);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            if (headers == null) {
                return super.getHeaders();
            }
            // Caller headers are put in last, so on a clash they replace Volley's defaults; for
            // example, a default and a caller "Accept" header leave the caller's value.
            Map<String, String> m = super.getHeaders();
            Map<String, String> joined = new HashMap<String, String>();
            joined.putAll(m);
            joined.putAll(headers);
            return joined;
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }

        @Override
        public byte[] getBody() {
            try {
                // The body is always encoded as UTF-8, whatever the content type says; a null body
                // yields null.
                return body == null ? null : body.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(this, "Unsupported Encoding while trying to get the bytes of " + body + " using utf-8");
                return null;
            }
        }

    }

}
