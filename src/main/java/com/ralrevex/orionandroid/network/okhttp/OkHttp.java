/*
 * Runs HTTP calls through OkHttp clients, building one per pair of timeout and redirect setting
 * and keeping them in a concurrent map. All clients share one 100 MiB disk cache in the app cache
 * directory, a user-agent interceptor and a fixed TLS setup. Each client also gets a cookie jar
 * backed by a persistent store. newCall picks the client and uses the request's cache-control
 * version to decide whether to bypass the cache. For HTTP-based caching it also records the
 * request through the XCore requests content provider.
 */
package com.ralrevex.orionandroid.network.okhttp;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.DataSourceRequestEntity;

import com.ralrevex.orionandroid.extensions.constant.Constants;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.okhttp.cookie.PersistentCookieStore;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp implements IHttp {

    /**
     * Clients keyed by the packed value from getOkHttpClient; public only for tests.
     */
    @VisibleForTesting
    public final Map<Integer, OkHttpClient> mCachedClients = new ConcurrentHashMap<>(2);

    /**
     * Serializes client creation so two threads that miss the same key don't both build a client.
     */
    private final Object clientLock = new Object();
    private final Context context;
    /**
     * One Cache object serves every client, since OkHttp expects a single Cache instance per
     * directory.
     */
    private final Cache cache;

    public OkHttp(Context context) {
        // 100 * 1024 * 1024 is 104,857,600 bytes, the cache's upper bound.
        cache = new Cache(context.getCacheDir(), 100 * 1024 * 1024);
        this.context = context;
    }

    @Override
    public void clearCache() {
        // Eviction failures are ignored, so a caller cannot tell whether the cache was emptied.
        try {
            cache.evictAll();
        } catch (IOException ignore) {

        }
    }

    @NonNull
    @VisibleForTesting
    public OkHttpClient getOkHttpClient(boolean followRedirects, int requestTimeout) {
        // Packs the timeout above a low redirect bit: 30 seconds with redirects gives 61 and
        // without gives 60, so each pair gets its own key.
        int key = ((requestTimeout << 1) | (followRedirects ? 1 : 0));
        // This first read takes no lock; the second lookup under the lock catches a client that
        // another thread built in the meantime.
        OkHttpClient okHttpClient = mCachedClients.get(key);
        if (okHttpClient == null) {
            synchronized (clientLock) {
                okHttpClient = mCachedClients.get(key);
                if (okHttpClient == null) {
                    okHttpClient = initOkHttpClient(requestTimeout, followRedirects);
                    mCachedClients.put(key, okHttpClient);
                }
            }
        }
        return okHttpClient;
    }

    @NonNull
    @VisibleForTesting
    public OkHttpClient initOkHttpClient(int timeout, boolean followRedirects) {
        // Each client gets a new CookieManager that accepts all cookies and is backed by a
        // PersistentCookieStore built from the context.
        CookieManager cookieManager =
                new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The followRedirects flag sets redirect handling here. Connection retries keep the
        // builder default.
        builder.connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .cache(cache)
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .followRedirects(followRedirects);

        // Added as an application interceptor, so it runs once per call, before the cache is
        // consulted.
        builder.interceptors().add(new UserAgentInterceptor(Constants.UserAgent.getFULL()));

        // Two specs: MODERN_TLS narrowed to the listed cipher suites, and CLEARTEXT, which lets
        // plain http URLs connect.
        List<ConnectionSpec> specs = Arrays.asList(
                new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .cipherSuites(
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                                CipherSuite.TLS_EMPTY_RENEGOTIATION_INFO_SCSV,
                                CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA256,
                                CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384)
                        .build(),
                ConnectionSpec.CLEARTEXT
        );

        // Replaces the builder's default connection specs entirely.
        builder.connectionSpecs(specs);

        return builder.build();
    }

    @Override
    public Response newCall(DataSourceRequest request, Request okhttpRequest, boolean followRedirects)
            throws IOException {
        // Default timeout of 30 seconds, applied to connect, read and write alike.
        return newCall(request, okhttpRequest, followRedirects, 30);
    }

    @Override
    public Response newCall(DataSourceRequest request, Request okhttpRequest,
                            boolean followRedirects, int requestTimeout) throws IOException {
        String cacheControlVersion = request.getCacheControlVersion();

        Request.Builder builder = okhttpRequest.newBuilder();

        // Every version except OKHTTP_CACHE_CONTROL_VERSION gets FORCE_NETWORK, so OkHttp goes to
        // the network for those requests.
        if (!"OKHTTP_CACHE_CONTROL_VERSION".equals(cacheControlVersion)) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        Request newRequest = builder.build();
        OkHttpClient okHttpClient = getOkHttpClient(followRedirects, requestTimeout);

        // For HTTP-based caching, the passed okhttpRequest is executed and a request entity is
        // then written to the requests provider.
        if ("XCORE_HTTP_BASED_CACHE_CONTROL_VERSION".equals(cacheControlVersion)) {
            Response response = okHttpClient.newCall(okhttpRequest).execute();

            String processor = request.getProcessorKey();
            String dataSource = request.getDataSourceKey();
            // Falls back to the joined processor and data source keys when the single keys are
            // empty.
            ContentValues contentValues = DataSourceRequestEntity.prepare(
                    response, request,
                    StringUtil.isEmpty(processor) ? request.getJoinedProcessorKey() : processor,
                    StringUtil.isEmpty(dataSource) ? request.getJoinedDataSourceKey() : dataSource);
            XCoreHelper.get()
                    .getRequestsContentProvider()
                    .insertOrUpdate(ModelContract.getUri(DataSourceRequestEntity.class),
                            contentValues);
            // The request is marked cacheable by HTTP only when prepare put a cached_http value
            // into the content values.
            request.setCacheableByHttp(contentValues.containsKey("cached_http"));
            return response;
        }

        // All other versions run the rebuilt request, carrying FORCE_NETWORK where it was added.
        return okHttpClient.newCall(newRequest).execute();
    }
}
