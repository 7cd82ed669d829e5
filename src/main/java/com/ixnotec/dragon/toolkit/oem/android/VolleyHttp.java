package com.ixnotec.dragon.toolkit.oem.android;

import android.content.Context;

import com.a.a.a_2;
import com.a.a.j;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;
import com.a.a.n;
import com.a.a.r;
import com.a.a.s;

import com.ixnotec.tls.TlsConfig;
import com.ixnotec.tls.TlsSockets;
import com.ixnotec.dragon.toolkit.oem.api.HttpOem;
import com.ixnotec.dragon.toolkit.oem.api.HttpOem.HttpCallback;
import com.ixnotec.dragon.toolkit.oem.api.HttpOem.HttpListener;
import com.ixnotec.dragon.toolkit.oem.api.HttpOem.ResponseType;
import com.ixnotec.dragon.toolkit.oem.api.Logger;
import com.ixnotec.dragon.toolkit.oem.api.OemContext;

import java.io.UnsupportedEncodingException;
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

    private TlsConfig config = new TlsConfig();
    private HttpListener listener = null;
    private m requestQueue;

    public VolleyHttp(boolean acceptAllHostnames, String hostNameRegex, String sslCertsPath,
                      OemContext context, HttpListener listener) {
        Context appContext = (Context) context.getNativeContext();

        this.config.acceptAllHosts = acceptAllHostnames;
        this.config.host = hostNameRegex;
        this.config.certificate = sslCertsPath;
        this.listener = listener;

        if (config.acceptAllHosts) {
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            });
        }

        requestQueue =
                com.a.a.a.i.a(appContext, new com.a.a.a.g(null, TlsSockets.createSocketFactory(config)));
    }

    /**
     * @see HttpOem#stop()
     */
    @Override
    public void stop() {
        requestQueue.b();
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

        n.b<String> successListener = new n.b<String>() {
            @Override
            public void a(String response) {
                callback.onSuccess(response);
            }
        };

        final n.a errorListener = new n.a() {
            @Override
            public void a(s error) {
                ResponseType type = ResponseType.GENERIC;
                try {
                    if (error instanceof r || error instanceof j) {
                        type = ResponseType.NETWORK;
                    }
                    int statusCode = (error.a != null) ? error.a.a : 0;
                    String statusMsg = (error.a != null && error.a.b != null) ?
                            new String(error.a.b, "utf-8") : error.getMessage();
                    callback.onError(type, statusCode, statusMsg);
                } catch (java.io.UnsupportedEncodingException e) {
                    Logger.error(VolleyHttp.this,
                            "Unsupported Encoding while trying to get the String of " + error.a.b + " using utf-8");
                }
            }
        };

        l stringRequest =
                new VolleyStringRequest(method == 0 ? 0 : 1, url, contentType, contentBody, headers,
                        successListener, errorListener);
        requestQueue.a(stringRequest);
    }

    static final class VolleyStringRequest extends l {

        private final n.b<String> listener;
        private final String body;
        private final String contentType;
        private final Map<String, String> headers;


        public VolleyStringRequest(int method, String url, String contentType, String body, Map<String, String> headers,
                                   n.b<String> listener, n.a errorListener) {
            super(method, url, errorListener);
            this.listener = listener;
            this.body = body;
            this.contentType = contentType;
            this.headers = headers;
        }

        @Override
        public n<String> a(com.a.a.i response) {
            try {
                return n.a(new String(response.b, com.a.a.a.e.a(response.c)), com.a.a.a.e.a(response));
            } catch (UnsupportedEncodingException e) {
                return n.a(new k(e));
            }
        }

        @Override
        public void a(Object response) {
            listener.a((String) response);
        }

        @Override
        public Map<String, String> g() throws a_2 {
            if (headers == null) {
                return super.g();
            }
            Map<String, String> m = super.g();
            Map<String, String> joined = new HashMap<String, String>();
            joined.putAll(m);
            joined.putAll(headers);
            return joined;
        }

        @Override
        public String n() {
            return contentType;
        }

        @Override
        public byte[] o() {
            try {
                return body == null ? null : body.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(this, "Unsupported Encoding while trying to get the bytes of " + body + " using utf-8");
                return null;
            }
        }

    }

}
