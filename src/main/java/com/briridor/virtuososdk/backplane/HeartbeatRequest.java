package com.briridor.virtuososdk.backplane;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Encapsulates a Heartbeat Request sent to the Backplane service.
 */
public class HeartbeatRequest {
    private Context context;

    /**
     * The pattern matches the HTTP Date header format. Locale.US keeps day and month names
     * parseable whatever the device locale is.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    /**
     * Filled by sendHeartbeat and passed to clock.server in execute. They are only meaningful
     * after a response arrives.
     */
    protected long elapsedStart = 0;
    protected long elapsedEnd = 0;
    protected long startTime = 0;
    protected long responseTime = 0;

    private BackplaneSettings settings;

    public HeartbeatRequest(Context context, String deviceKey ) {
        this.context = context;
        settings = BackplaneSettings.getInstance(context, deviceKey);
    }

    private Response sendHeartbeat() {
        String url = buildHeartbeatUrl();
        // The URL is null until the backplane settings hold a base URL.
        if (url == null || url.length() == 0) {
            CnCLogger.Log.i("Attempted to post Backplane request, but URL is nil. Most like this means that the SDK hasn't registered with the backplane yet.");
            return null;
        }
        CnCLogger.Log.d(">>>>>>> ==================================");
        CnCLogger.Log.d("url: " + url);
        CnCLogger.Log.d(">>>>>>> ==================================");

        Response r = null;
        Headers headers = null;
        Headers.Builder builder = new Headers.Builder();
        builder.add("User-Agent", "VirtuosoBackplane client/foo/bar");
        headers = builder.build();

        try {
            OkHttpClient client 			= CommonUtil.enableTls12OnPreLollipop(new OkHttpClient.Builder()
                    .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(CommonUtil.getSharedSSLSocketFactory(), CommonUtil.getSharedX509TrustManager()))
                    .build();

            CnCLogger.Log.i(">>>>>>> ==================================");

            // Create request for remote resource.
            okhttp3.Request.Builder builder2      = new okhttp3.Request.Builder();
            if (headers != null) {
                builder2.headers(headers);
            }
            builder2.addHeader("Content-Type", "application/json");

            String postBody = "{\"delay\": 0}";

            builder2.url(url);
            builder2.post(RequestBody.create(MediaType.parse("application/json"), postBody));
            okhttp3.Request request = builder2.build();

            CnCLogger.Log.d(">>>>>>> ==================================");
            Headers h = request.headers();
            if (h != null) {
                CnCLogger.Log.d(h.toString());
            }
            CnCLogger.Log.d(">>>>>>> ==================================");

            // Execute the request and retrieve the response.
            startTime = System.currentTimeMillis();
            // Wall-clock start plus elapsed-realtime bounds: the duration stays correct even if
            // the wall clock changes during the call.
            elapsedStart = SystemClock.elapsedRealtime();

            r = client.newCall(request).execute();

            elapsedEnd = SystemClock.elapsedRealtime();
            // The response instant is the wall-clock start plus the measured duration. For
            // example, a start of 1,000,000 ms and 500 ms elapsed gives 1,000,500.
            responseTime = startTime + (elapsedEnd - elapsedStart);
            int code  = r.code();
            // Non-200 responses are still returned; execute checks the code again before using the
            // response.
            if (code != 200) {
                CnCLogger.Log.w("Heartbeat FAILURE: " + code);
            }
        } catch (Exception e) {
            // An exception during the call leaves r null, so execute returns false.
            CnCLogger.Log.d("Could not complete heartbeat api request: " + e.getMessage());
        }
        return r;
    }


    /**
     * Parses a server date string to milliseconds since the epoch.
     * @param input The date String to parse
     * @return the time in milliseconds or <code>0</code> if not a valid date format
     */
    protected synchronized long parseServerDate(String input) {
        // Returns 0 when parsing fails, and execute treats anything not above 0 as unusable.
        long l=0;
        try {
            Date date = dateFormat.parse(input);
            l = date.getTime();
        } catch (ParseException e) {
            CnCLogger.Log.d("Invalid date parsed in heartbeat header: " + input + " : " + e.getMessage());
        }
        return l;
    }

    /**
     * Creates the API call URL for Heartbeat.
     */
    protected String buildHeartbeatUrl() {
        // makes sure the url is valid before creating the API call.
        URL base = settings.getURL();
        if (base == null) {
            return null;
        }
        String url = base.toString();

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Adds a separator only when the base lacks one, so the service path is never joined with
        // a double slash or none.
        if (!url.endsWith("/")) {
            url += "/";
        }
        url += "Subscriptions/client/heartbeat";
        return url;
    }


    /**
     * Executes the Heartbeat api call.
     * @param clock A {@link VirtuosoClock} used to set local Virtuoso time
     */

    public boolean execute(VirtuosoClock clock)
    {
        // send the heartbeat and wait for result
        Response r = sendHeartbeat();
        // Returns false for no response, a non-200 code, a missing date header or an unparsable
        // date; the clock changes only on a usable server time.
        if(r != null)
        {	// check for a successful response
            // The body is never read; code and headers stay available after closing.
            r.close();
            if(r.code() == 200) {
                //  retrieve the date header
                String date = r.header("date");
                if(date != null) {
                    // we've got a fresh date, so let's use it to update our scewed date time
                    long serverSystemTime = parseServerDate(date);
                    // Only a positive parsed time reaches the clock. The 0 from a failed parse is
                    // ignored.
                    if(serverSystemTime > 0)
                    {
                        CnCLogger.Log.d("Updating virtuoso clock from server time");
                        // update our virtuoso clock here, offset locally
                        clock.server(startTime,responseTime,elapsedStart,elapsedEnd,serverSystemTime);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
