package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.exception.NetworkException;
import com.ralrevex.m4w.core.network.APIService;
import com.ralrevex.m4w.core.viewmodel.base.ICallBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs one backend request through APIService on the calling thread. A failed transport or an
 * error status is thrown as NetworkException.
 */
abstract class ApiExecutable<T> implements ICallBuilder.Executable<T> {

    /**
     * The last ETag and body of each keyed list request, so that a 304 answer gives the body that
     * the ETag was sent with.
     */
    private static final Map<String, Object[]> ETAG_CACHE = new ConcurrentHashMap<>();

    protected final APIService apiService;
    private volatile Call<?> currentCall;

    ApiExecutable(APIService apiService) {
        this.apiService = apiService;
    }

    /**
     * The options of a request that takes a query map; none given means none sent.
     */
    static Map<String, String> options(Map<String, String> parameters) {
        return parameters != null ? parameters : new HashMap<String, String>();
    }

    /**
     * Runs the call and returns the response, whatever its status.
     */
    <R> Response<R> run(Call<R> call) throws NetworkException {
        currentCall = call;
        try {
            return call.execute();
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            currentCall = null;
        }
    }

    /**
     * Runs the call and returns its body; an error status throws.
     */
    <R> R body(Call<R> call) throws NetworkException {
        Response<R> response = run(call);
        if (!response.isSuccessful()) {
            throw new NetworkException(response.message(), response.code());
        }
        return response.body();
    }

    /**
     * Runs the call and tells whether the backend accepted it; the body is dropped.
     */
    boolean accepted(Call<?> call) throws NetworkException {
        Response<?> response = run(call);
        if (response.body() instanceof java.io.Closeable) {
            try {
                ((java.io.Closeable) response.body()).close();
            } catch (IOException ignored) {
                // the answer is already known
            }
        }
        return response.isSuccessful();
    }

    /**
     * A list request under compareKey: sends the ETag of the last answer to the same key, path
     * and options, and on 304 returns that answer's body again. Without a key nothing is kept.
     */
    @SuppressWarnings("unchecked")
    <R> R cachedBody(String compareKey, String path, Map<String, String> parameters,
                     EtagCall<R> request) throws NetworkException {
        if (compareKey == null) {
            return body(request.create(null));
        }
        String key = compareKey + '|' + path + '|' + parameters;
        Object[] cached = ETAG_CACHE.get(key);
        Response<R> response = run(request.create(cached != null ? (String) cached[0] : null));
        if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED && cached != null) {
            return (R) cached[1];
        }
        if (!response.isSuccessful()) {
            throw new NetworkException(response.message(), response.code());
        }
        String etag = response.headers().get("ETag");
        if (etag != null && response.body() != null) {
            ETAG_CACHE.put(key, new Object[]{etag, response.body()});
        }
        return response.body();
    }

    @Override
    public void cancel() {
        Call<?> call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Makes the request with the given If-None-Match value.
     */
    interface EtagCall<R> {
        Call<R> create(String etag);
    }
}
