package com.ralrevex.orionandroid.network.session;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.Core;
import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.constant.ConstantKeys;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.login.WebSessionResponse;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;

import java.net.HttpURLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Requests a web session. The back office answers 403 when the user belongs to the other back
 * office; the choice ("lastBackOffice": "default" or "alternative") is then switched, so that the
 * next session request, built again from Api, goes to the right one.
 */
public class SessionManager {

    public static final int STATUS_OK = 0;
    public static final int STATUS_BACK_OFFICE_CHANGED = 1;

    static final String DEFAULT_BACK_OFFICE = "default";
    static final String ALTERNATIVE_BACK_OFFICE = "alternative";

    private static final Executor DEFAULT_EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Executor executor;

    public SessionManager(Context context) {
        this(context, null);
    }

    /**
     * The executor runs the asynchronous requests; null uses a shared background thread.
     */
    public SessionManager(Context context, @Nullable Executor executor) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.executor = executor != null ? executor : DEFAULT_EXECUTOR;
    }

    /**
     * Runs the session request on the calling thread. A reply that asks for the other back office
     * gives STATUS_BACK_OFFICE_CHANGED and no session: the caller logs in again. The relogin
     * runnable belongs to the asynchronous form and is not run here.
     */
    @NonNull
    public Result getSessionWithCorrectBackOfficeSync(String url, @Nullable String body, boolean isAnonymous,
                                                      @Nullable Runnable reloginRunnable) throws Exception {
        WebSessionResponse response = requestSession(url, body, isAnonymous);
        if (response.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            switchBackOffice();
            return new Result(STATUS_BACK_OFFICE_CHANGED, null);
        }
        return new Result(STATUS_OK, response.getWebSession());
    }

    /**
     * Runs the session request in the background. After a back office switch the relogin runnable
     * runs, so the caller requests the session again from the right back office; otherwise the
     * callback hears the session, or the error.
     */
    public void getSessionWithCorrectBackOffice(final String url, @Nullable final String body, final boolean isAnonymous,
                                                @NonNull final IUpdate<WebSession> callback,
                                                @Nullable final Runnable reloginRunnable) {
        executor.execute(() -> {
            try {
                Result result = getSessionWithCorrectBackOfficeSync(url, body, isAnonymous, null);
                if (result.getStatus() == STATUS_BACK_OFFICE_CHANGED) {
                    if (reloginRunnable != null) {
                        reloginRunnable.run();
                    } else {
                        callback.onError(new IllegalStateException("Back office changed, login again"));
                    }
                } else if (result.getWebSession() == null) {
                    callback.onError(new IllegalStateException("WebSession is empty"));
                } else {
                    callback.onResult(result.getWebSession());
                }
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts the body when there is one, as LoginService does, through the login data source so
     * that a 403 reaches the web session processor as a status.
     */
    @NonNull
    protected WebSessionResponse requestSession(String url, @Nullable String body, boolean isAnonymous) throws Exception {
        DataSourceRequest request = StringUtil.isNotEmpty(body) ? new PostDataSourceRequest(url, body) : new DataSourceRequest(url);
        request.putParam("is_anonimus", String.valueOf(isAnonymous))
                .setForceUpdateData(true)
                .setCacheable(false);
        return (WebSessionResponse) Core.with(context)
                .setDataSourceRequest(request)
                .setProcessorKey("xcore:websession:processor")
                .setDataSourceKey("xcore:loginokhttpdatasource")
                .executeSync();
    }

    static void switchBackOffice() {
        String current = PreferenceHelper.getString(ConstantKeys.LAST_BACK_OFFICE, DEFAULT_BACK_OFFICE);
        PreferenceHelper.set(ConstantKeys.LAST_BACK_OFFICE,
                DEFAULT_BACK_OFFICE.equals(current) ? ALTERNATIVE_BACK_OFFICE : DEFAULT_BACK_OFFICE);
    }

    public static final class Result {

        private final int status;
        @Nullable
        private final WebSession webSession;

        public Result(int status, @Nullable WebSession webSession) {
            this.status = status;
            this.webSession = webSession;
        }

        /**
         * STATUS_OK, or STATUS_BACK_OFFICE_CHANGED.
         */
        public int getStatus() {
            return status;
        }

        @Nullable
        public WebSession getWebSession() {
            return webSession;
        }
    }
}
