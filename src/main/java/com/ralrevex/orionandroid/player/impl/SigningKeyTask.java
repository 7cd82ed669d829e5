/*
 * Fetches the player signing key from the license info endpoint, unpacks it together with a
 * heartbeat interval, and keeps both in preferences alongside a validity flag. A request carrying
 * the client id and, when present, the session headers goes through the shared OkHttp data source.
 * handleResponse checks for an outage or a redirect, and parseLicenseInfo turns the JSON body into
 * the license token or an ExternalPlaybackException code. storeSigningKey strips and
 * Base64-decodes that token and splits off its last eight characters as a hex interval. The fetch
 * runs either synchronously through syncSigningKey or on a background thread as an AsyncTask, and
 * both paths update the validity flag.
 */
package com.ralrevex.orionandroid.player.impl;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.exception.BackOfficeChangedException;
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource;
import com.ralrevex.orionandroid.network.outage.IOutage;
import com.ralrevex.orionandroid.network.util.EntityUtils;
import com.ralrevex.orionandroid.player.ExternalPlaybackException;
import com.ralrevex.orionandroid.player.OrionPlayerFactory;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.utils.ConvertUtils;
import com.ralrevex.orionandroid.xcore.impl.model.LicenseInfoResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import okhttp3.Response;

public class SigningKeyTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Runs the fetch on the calling thread, blocking it for the network round trip; any failure
     * propagates before the flag is set, leaving it false so the next call tries again.
     */
    public static void syncSigningKey() throws PlaybackException, IOException {
        if (!PreferenceHelper.getBoolean("PREFERENCES_PLAYER_SIGNING_KEY_IS_VALID", false)) {
            SigningKeyTask task = new SigningKeyTask();
            task.fetchSigningKey();
            PreferenceHelper.set("PREFERENCES_PLAYER_SIGNING_KEY_IS_VALID", true);
        }
    }

    public static void removeSigningKeyAndLicense() {
        // Resetting all three preferences makes the next syncSigningKey fetch again, and an
        // interval of 0 keeps heartbeat listeners that read it from scheduling anything.
        PreferenceHelper.set("PREFERENCES_PLAYER_SIGNING_KEY", "");
        PreferenceHelper.set("PREFERENCES_HEARTBEAT_INTERVAL", 0L);
        PreferenceHelper.set("PREFERENCES_PLAYER_SIGNING_KEY_IS_VALID", false);
        OrionPlayerFactory.getOrionPlayer().deleteLicenses();
    }

    @Override
    protected Exception doInBackground(Void... params) {
        // The three checked failures are returned as the task result instead of thrown, so
        // onPostExecute can tell whether the fetch worked.
        try {
            fetchSigningKey();

        } catch (BackOfficeChangedException ex) {
            return ex;

        } catch (IOException ex) {
            return ex;

        } catch (PlaybackException ex) {
            return ex;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground; the key is marked valid only when no
        // exception came back.
        PreferenceHelper.set("PREFERENCES_PLAYER_SIGNING_KEY_IS_VALID", result == null);
    }

    private void fetchSigningKey() throws IOException, PlaybackException {
        Response response = requestLicenseInfo(HorizonConfig.getInstance());
        String licenseToken = handleResponse(response);
        // A null or empty token cannot hold a key, so it gets code 146, the same code
        // storeSigningKey uses for a malformed token.
        if (StringUtil.isEmpty(licenseToken)) {
            throw new ExternalPlaybackException(146);
        }
        storeSigningKey(licenseToken);
    }

    private String handleResponse(Response response) throws IOException, PlaybackException {
        int statusCode = response.code();
        // The outage check runs only for status codes the outage service flags, and it only aborts
        // when the synchronous check confirms an outage; the body is closed because it will not be
        // read.
        if (IOutage.Impl.get().isNeedToCheckOutage(statusCode) && IOutage.Impl.get().checkOutageSync()) {
            //Outage popup handle
            LocalBroadcastManager.getInstance(ContextHolder.get()).sendBroadcast(new Intent("com.ralrevex.orionandroid.ACTION_SHOW_OUTAGE_DIALOG"));
            response.body().close();
            throw new IOException("System outage observed.");
        } else {
            // A redirect is not followed; its message, status and body text travel in the
            // exception. Every other status, error codes included, falls through to JSON parsing.
            if (statusCode == 302) {
                throw new IOStatusException(response.message(), statusCode, EntityUtils.toString(response), response);
            }
            return parseLicenseInfo(response.body().byteStream());
        }
    }

    private static String parseLicenseInfo(InputStream is) throws IOException, PlaybackException {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is);
            Gson gson = IGsonFactory.Impl.get().getInstance();
            final LicenseInfoResponse licenseInfo = gson.fromJson(reader, LicenseInfoResponse.class);
            // Gson yields null for an empty body, which is treated as an unexpected response.
            if (licenseInfo == null) {
                throw new ExternalPlaybackException(343);
            }
            final String system = licenseInfo.getSystem();
            final String reason = licenseInfo.getReason();
            // A body whose system field is OESP is always treated as an error report, whatever its
            // response field holds; the two known reasons get their own codes and any other reason
            // falls back to 343.
            if ("OESP".equals(system)) {
                if ("Invalid: token is not valid".equals(reason)) {
                    throw new ExternalPlaybackException(141);
                } else if ("No valid license key".equals(reason)) {
                    throw new ExternalPlaybackException(341);
                } else {
                    throw new ExternalPlaybackException(343);
                }
            }

            final String token = licenseInfo.getResponse();
            if (StringUtil.isEmpty(token)) {
                throw new ExternalPlaybackException(343);
            }
            return token;
        } catch (JsonSyntaxException e) {
            throw new ExternalPlaybackException(343, e);
        } catch (JsonIOException ex) {
            // A read timeout while streaming the body maps to 344, matching the request-time
            // timeout in requestLicenseInfo; other stream failures surface as plain IOExceptions.
            if (ex.getCause() instanceof SocketTimeoutException) {
                throw new ExternalPlaybackException(344);
            }
            throw new IOException(ex);
        } finally {
            // Both the reader and the raw stream are closed on every path, including the
            // successful return.
            IOUtils.close(reader);
            IOUtils.close(is);
        }
    }

    private static Response requestLicenseInfo(HorizonConfig config) throws IOException, PlaybackException {
        try {
            final DataSourceRequest request = new DataSourceRequest(Api.DRM.getLicenseInfoURI());
            request.putParam("X-Client-Id", Constants.HTTP_CLIENT);
            request.putParam("Content-Type", "application/json");
            final WebSession session = config.getSession();
            final String oespToken = session.getOespToken();
            final String username = session.getUsername();
            // The session headers are sent only as a pair; if either value is empty, neither is
            // added.
            if (!StringUtil.isEmpty(oespToken) && !StringUtil.isEmpty(username)) {
                request.putParam("X-OESP-Token", oespToken);
                request.putParam("X-OESP-Username", username);
            }
            OkHttpAndroidDataSource okHttpDataSource = (OkHttpAndroidDataSource) AppUtils.get(ContextHolder.get(), "xcore:okhttpdatasource");
            return okHttpDataSource.getResponse(request, null);
        } catch (SocketTimeoutException e) {
            throw new ExternalPlaybackException(344);
        }
    }

    private static void storeSigningKey(String license) throws PlaybackException {
        try {
            // The token carries eight characters of wrapping at each end; for a 40-character
            // token, characters 8 through 31 are the Base64 part.
            final String encodedToken = license.substring(8, license.length() - 8);
            final String decodedToken = new String(Base64.decode(encodedToken, 0));
            final int length = decodedToken.length();
            // Everything except the last eight decoded characters is the signing key; those eight
            // characters hold the heartbeat interval in hexadecimal, possibly padded with spaces.
            final String decodedSigningKey = decodedToken.substring(0, decodedToken.length() - 8);
            final String extractedHeartBeatWithPadding = decodedToken.substring(length - 8, length);
            // The tail is parsed with radix 16 and 30000 as the fallback value, so for example
            // "0000EA60" becomes 60000 milliseconds.
            final Long extractedHeartBeatValue = ConvertUtils.parseLong(extractedHeartBeatWithPadding.trim(), 30000L, 16);
            PreferenceHelper.set("PREFERENCES_PLAYER_SIGNING_KEY", decodedSigningKey);
            PreferenceHelper.set("PREFERENCES_HEARTBEAT_INTERVAL", extractedHeartBeatValue.longValue());

        } catch (Exception e) {
            throw new ExternalPlaybackException(146, e);
        }
    }
}
