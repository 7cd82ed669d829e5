/*
 * Parses a web-session response, pushes it into the shared HorizonConfig, and wraps it with the
 * HTTP status in a WebSessionResponse. The status comes from the RESPONSE_STATUS_CODE request
 * parameter, not from the stream. A 403 returns a response that carries only the status. Otherwise
 * the session is stored, logged-in state is recomputed and permissions are refilled, and
 * logged-out users get an anonymous tracking id and an emptied bookmark list. After that, the
 * notifyWebFeed hook runs and the recommendations opt-in preference may be set.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.permission.PermissionResolver;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.login.WebSessionResponse;
import com.ralrevex.orionandroid.model.websession.WebSession;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Collections;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class WebSessionBaseProcessor implements IProcessor<WebSessionResponse, InputStream> {

    private static final String ANONYMOUS = "Anonymous";

    public static final String SYSTEM_SERVICE_KEY = "xcore:websession:processor";

    /**
     * Koin resolves the bookmarks holder lazily, on the first getValue call in execute, not when
     * the processor is built.
     */
    private final Lazy<ILatestBookmarksHolder> mLatestBookmarksHolder = KoinJavaComponent.inject(ILatestBookmarksHolder.class);

    /**
     * Because && binds tighter than ||, this is true in two cases: the session is not opted out
     * and CQ5 jcr content exists and is back-office, or the session is opted in, whatever CQ5
     * holds. For example, an opted-in session with null jcr content still returns true.
     */
    private boolean isNeedToSetRecommendationsOptInSet(WebSession webSession) {
        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        return !webSession.isRecommendationsStatusOptedOut(VersionUtils.isRecommendationsOptedInEnabled()) &&
                cq5.getJcrContent() != null && cq5.getJcrContent().isBackOffice() ||
                webSession.isRecommendationsStatusOptedIn(VersionUtils.isRecommendationsOptedInEnabled());
    }

    @Override
    public void cache(Context context, DataSourceRequest request, WebSessionResponse outCachedEntity) throws Exception {

    }

    @Override
    public WebSessionResponse execute(DataSourceRequest request, IDataSource<InputStream> source, InputStream inStream) throws Exception {
        InputStreamReader inputStreamReader = new InputStreamReader(inStream, Charset.forName("UTF-8"));
        BufferedReader reader = new BufferedReader(inputStreamReader, 8192);

        // The parameter must be present and numeric, or Integer.parseInt throws before any parsing
        // starts.
        int statusCode = Integer.parseInt(request.getParam("RESPONSE_STATUS_CODE"));
        WebSessionResponse.Builder builder = WebSessionResponse.builder();
        builder.setStatusCode(statusCode);

        try {
            HorizonConfig horizonConfig = HorizonConfig.getInstance();
            // On 403, the stored session, login state and permissions are left untouched, and the
            // finally block still closes the streams.
            if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return builder.build();
            }
            WebSession webSession = JsonHelper.streamReaderToObject(WebSession.class, reader);
            // Any non-empty optInRequired value marks the session as needing the terms opt-in
            // header. Its version comes from OptInVersion, which is not checked and may be null.
            if (!StringUtil.isEmpty(request.getParam("optInRequired"))) {
                String version = request.getParam("OptInVersion");
                webSession.setTermsOptInHeaderRequired(true);
                webSession.setTermsOptInHeaderVersion(version);
            }
            // The session is stored in HorizonConfig first. The logged-in status is then computed,
            // written back, and used for the anonymous branch below, and a fresh
            // PermissionResolver fills permissions afterwards.
            horizonConfig.setSession(webSession);
            boolean isLoggedIn = horizonConfig.updateLoggedInStatus();
            horizonConfig.setLoggedIn(isLoggedIn);
            PermissionResolver permissionResolver = new PermissionResolver();
            permissionResolver.fillPermissions();
            // A logged-out session is tagged with the Anonymous tracking id, and the latest
            // bookmarks are replaced with an empty list.
            if (!isLoggedIn) {
                webSession.setTrackingId(ANONYMOUS);
                mLatestBookmarksHolder.getValue().updateBookmarkList(Collections.emptyList());
            }
            notifyWebFeed(webSession);
            // The preference is only ever set to true here and is never cleared.
            if (isNeedToSetRecommendationsOptInSet(webSession)) {
                PreferenceHelper.set("RECOMMENDATIONS_OPT_IN_SET", true);
            }
            builder.setWebSession(webSession);
            return builder.build();
        } finally {
            IOUtils.close(inStream);
            IOUtils.close(inputStreamReader);
            IOUtils.close(reader);
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    /**
     * Called with the parsed session on every non-403 response. It is empty in this class so that
     * subclasses can react to a new session.
     */
    protected void notifyWebFeed(WebSession webSession) {
    }
}
