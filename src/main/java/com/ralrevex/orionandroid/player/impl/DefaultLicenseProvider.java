/*
 * Fetches a DRM licence for the player over HTTP. acquireLicence starts from a fresh header map
 * built by sessionHeaders, adds the content locator and device id, and hands it to requestLicence,
 * which the offline and prefetch tasks also call with their own headers and URL. requestLicence
 * posts the challenge and returns the response bytes on success. Otherwise it passes the status
 * and body through describeError to the listener, then throws. sessionHeaders reads the current
 * session on every call, so each map reflects the session at the moment it is built.
 */
package com.ralrevex.orionandroid.player.impl;

import androidx.annotation.Nullable;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.okhttp.IHttp;
import com.ralrevex.orionandroid.player.ExternalPlaybackException;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata;
import com.ralrevex.orionandroid.player.model.PlayerErrors;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.xcore.impl.model.ErrorResponse;

import org.koin.java.KoinJavaComponent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the DRM challenge to the licence server with the session's credentials and returns the
 * licence. A refusal is described to the error listener (status and reason of the server's
 * first error) and ends in a LicenseAcquisitionException.
 */
public class DefaultLicenseProvider extends LicenseProvider {

    /**
     * The challenge bytes are posted unchanged under this XML content type.
     */
    private static final MediaType CHALLENGE_TYPE = MediaType.parse("text/xml; charset=utf-8");

    public DefaultLicenseProvider(IPlaybackItem playbackItem, IOnLicenseAcquireErrorListener onLicenseAcquireErrorListener) {
        super(playbackItem, onLicenseAcquireErrorListener);
    }

    @Override
    protected byte[] acquireLicence(byte[] data, String licenseUrl) throws LicenseAcquisitionException, IOException, PlaybackException {
        // The map is new on each call, so the keys added below never leak into other callers'
        // requests.
        Map<String, String> headers = sessionHeaders();
        IPlaybackItem playbackItem = getPlaybackContent();
        // Without a video model no locator is put; a locator that StringUtil.isEmpty finds empty
        // is dropped later by requestLicence.
        if (playbackItem != null && playbackItem.getVideoModel() != null) {
            headers.put("X-OESP-Content-Locator", playbackItem.getVideoModel().getContentLocator());
        }
        headers.put("X-DRM-Device-ID", getDeviceId());
        return requestLicence(licenseUrl, data, headers, getOnLicenseAcquireErrorListener());
    }

    /**
     * The client id and, when the session has them, its user name and token.
     */
    static Map<String, String> sessionHeaders() {
        // Insertion order is the order the headers are sent in, and callers may overwrite any key
        // with put before sending.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Client-Id", Constants.HTTP_CLIENT);
        WebSession session = HorizonConfig.getInstance().getSession();
        // With no session the map holds only X-Client-Id, and requests go out without user
        // credentials.
        if (session != null) {
            headers.put("X-OESP-Username", session.getUsername());
            headers.put("X-OESP-Token", session.getOespToken());
        }
        return headers;
    }

    /**
     * POSTs the challenge with the non-empty headers. A timeout is error 145; an empty licence is
     * UNEXPECTED_FILE_FORMAT; a refusal sets the listener's error (if it has none) and is
     * NETWORK_RESPONDED_WITH_ERROR_CODE.
     */
    static byte[] requestLicence(String url, byte[] challenge, Map<String, String> headers,
                                 @Nullable IOnLicenseAcquireErrorListener errorListener)
            throws LicenseAcquisitionException, IOException, PlaybackException {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(CHALLENGE_TYPE, challenge));
        // Map keys are unique, so each header name is added once even though addHeader appends.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Empty values are skipped, so a session without a token sends no X-OESP-Token header
            // rather than an empty one.
            if (!StringUtil.isEmpty(header.getValue())) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Response response;
        try {
            IHttp http = KoinJavaComponent.get(IHttp.class);
            response = http.newCall(new DataSourceRequest(url), builder.build(), true);
        } catch (SocketTimeoutException e) {
            throw new ExternalPlaybackException(145, e);
        } catch (IOStatusException e) {
            if (e.getResponse() == null) {
                throw e;
            }
            response = e.getResponse();
        }
        ResponseBody body = response.body();
        if (response.isSuccessful()) {
            // A successful status with no body or zero bytes counts as a bad licence, not a
            // network error.
            byte[] licence = body == null ? null : body.bytes();
            if (licence == null || licence.length == 0) {
                throw new LicenseAcquisitionException(LicenseAcquisitionException.Type.UNEXPECTED_FILE_FORMAT);
            }
            return licence;
        }
        // Only with a listener is the body read, as text for describeError; without one it is
        // closed unread.
        if (errorListener != null) {
            errorListener.setErrorIfNew(describeError(response.code(), body == null ? null : body.string()));
        } else if (body != null) {
            body.close();
        }
        // Every unsuccessful status ends here, whether or not the listener was told.
        throw new LicenseAcquisitionException(LicenseAcquisitionException.Type.NETWORK_RESPONDED_WITH_ERROR_CODE);
    }

    /**
     * The first error of the server's error list; a body that is no such list gives the status
     * alone.
     */
    static PlayerErrorMetadata describeError(int statusCode, @Nullable String body) {
        // A null or empty body skips parsing; a body that fails to parse as an ErrorResponse
        // throws a RuntimeException, which is swallowed, so errors stays null.
        ErrorResponse errors = null;
        try {
            errors = StringUtil.isEmpty(body) ? null
                    : JsonHelper.stringToObject(ErrorResponse.class, body);
        } catch (RuntimeException ignored) {
            // not an error list
        }
        // For example, status 500 with the body "oops" returns metadata with no error code and
        // status 500.
        if (errors == null || errors.isEmpty() || errors.get(0) == null) {
            return new PlayerErrorMetadata(null, statusCode);
        }
        ErrorResponse.Error error = errors.get(0);
        // Only the first entry is used; its code goes through safeValueOf, and its retry time is
        // kept alongside the status.
        return new PlayerErrorMetadata(PlayerErrors.safeValueOf(error.getCode()), statusCode, error.getRetryTime());
    }
}
