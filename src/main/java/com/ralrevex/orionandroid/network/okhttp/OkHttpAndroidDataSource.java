/*
 * Fetches HTTP responses through OkHttp for the xcore data-source layer, and recovers the user
 * session when a call fails with 400 or 403. getSource calls getResponse, which builds the request
 * and runs getResponseInternal (headers, outage check, status handler). On a status error it logs
 * in again through renewSession or userLogin, then retries once. A static ReentrantLock and a
 * static list of pending requests are shared by all instances. The lock lets one thread recover at
 * a time while the others wait in waitForSession, and clearing the list makes each waiting request
 * return null instead of running.
 */
package com.ralrevex.orionandroid.network.okhttp;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;
import by.istin.android.xcore.utils.Holder;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.executors.CallInterruptedException;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.exception.BackOfficeChangedException;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.network.login.IOptInManager;
import com.ralrevex.orionandroid.network.login.credentials.AuthCredential;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.network.okhttp.model.SessionRequestModel;
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.DefaultHttpRequestBuilder;
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.IOkHttpRequestBuilder;
import com.ralrevex.orionandroid.network.outage.IOutage;
import com.ralrevex.orionandroid.network.session.SessionManager;
import com.ralrevex.orionandroid.network.util.SessionRequestValidator;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Lazy;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.koin.java.KoinJavaComponent;

public class OkHttpAndroidDataSource implements IDataSource<InputStream> {

    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    public static final String SYSTEM_SERVICE_KEY = "xcore:okhttpdatasource";
    /**
     * Shared by every instance. The thread holding it is either recovering the session or running
     * a session request, so the two never overlap.
     */
    private final static ReentrantLock SESSION_RECOVERY_LOCK = new ReentrantLock();
    private final static String ACCEPT_KEY = "Accept";
    private final static String ACCEPT_DEFAULT_VALUE = "*/*";

    /**
     * Requests that have entered getResponse but not yet passed waitForSession. Clearing it
     * cancels them: getResponse returns null for any request it no longer finds, so none is sent
     * after recovery has failed.
     */
    private static volatile List<DataSourceRequest> mRunnedDataSourceRequestsList = new CopyOnWriteArrayList<>();
    /**
     * Resolved through Koin on the first getValue call in getResponseInternal.
     */
    private final Lazy<IHttp> mHttp = KoinJavaComponent.inject(IHttp.class);
    private final IOkHttpRequestBuilder mRequestBuilder;
    private final IOkHttpResponseStatusHandler mResponseStatusHandler;
    /**
     * Run when SSO recovery cannot restore the session. It stays null with the two shorter
     * constructors; then nothing runs, but waiting requests are still dropped.
     */
    private Runnable mSessionRestoreFailedHandler;
    private IOptInManager mOptInManager;

    public OkHttpAndroidDataSource() {
        this(new DefaultHttpRequestBuilder(), new DefaultResponseStatusHandler());
    }

    public OkHttpAndroidDataSource(IOkHttpRequestBuilder requestBuilder,
                                   IOkHttpResponseStatusHandler responseStatusHandler) {
        mRequestBuilder = requestBuilder;
        mResponseStatusHandler = responseStatusHandler;
    }

    public OkHttpAndroidDataSource(IOkHttpRequestBuilder requestBuilder,
                                   IOkHttpResponseStatusHandler responseStatusHandler,
                                   Runnable sessionRestoreFailedHandler) {
        mRequestBuilder = requestBuilder;
        mResponseStatusHandler = responseStatusHandler;
        mSessionRestoreFailedHandler = sessionRestoreFailedHandler;
    }

    @NonNull
    private SessionRequestModel getAuthDataSourceRequest() {
        // The login form comes from the stored credentials. Anonymous users get the plain session
        // URI with the anonymous flag. Non-SSO users post username and password as JSON to the
        // token URI. SSO users get the plain session URI with no body.
        Credentials credentials = ICredentialManager.Impl.get().getCredentials();
        SessionRequestModel dataSourceRequest = new SessionRequestModel();
        if (credentials.isAnon()) {
            dataSourceRequest.setUrl(Api.User.getSessionURI());
            dataSourceRequest.setAnonymus(true);
        } else if (!HorizonConfig.getInstance().isUseSso()) {
            String username = credentials.getUsername();
            String password = credentials.getPassword();
            AuthCredential auth = new AuthCredential(username, password);
            Gson gson = new Gson();
            String body = gson.toJson(auth);
            dataSourceRequest.setUrl(Api.User.getSessionURIWithToken());
            dataSourceRequest.setBody(body);
        } else {
            dataSourceRequest.setUrl(Api.User.getSessionURI());
        }

        return dataSourceRequest;
    }

    private IOptInManager getOptInManager() {
        if (mOptInManager == null) {
            mOptInManager = IOptInManager.Impl.get();
        }
        return mOptInManager;
    }

    @NonNull
    private SessionRequestModel getRefreshTokenRequest() {
        // Unlike getAuthDataSourceRequest, this ignores the SSO flag. The JSON body carries
        // username, password and refresh token. An empty refresh token sends it to the token URI
        // as a password login would; otherwise it goes to the plain session URI.
        Credentials credentials = ICredentialManager.Impl.get().getCredentials();
        SessionRequestModel dataSourceRequest = new SessionRequestModel();
        if (credentials.isAnon()) {
            dataSourceRequest.setUrl(Api.User.getSessionURI());
            dataSourceRequest.setAnonymus(true);
        } else {
            final String username = credentials.getUsername();
            final String refreshToken = credentials.getRefreshToken();
            AuthCredential auth = new AuthCredential(username, credentials.getPassword(), refreshToken);
            Gson gson = new Gson();
            String body = gson.toJson(auth);
            dataSourceRequest.setUrl(StringUtil.isEmpty(refreshToken) ? Api.User.getSessionURIWithToken()
                    : Api.User.getSessionURI());
            dataSourceRequest.setBody(body);
        }

        return dataSourceRequest;
    }

    private void userLogin(SessionRequestModel dataSourceRequest) throws IOException {
        try {
            final Context context = ContextHolder.get();
            SessionManager sessionManager = createSessionManager(context);
            // The callback handed to the session manager empties the pending list, so waiting
            // requests return null, and releases the recovery lock.
            SessionManager.Result sessionResult = sessionManager.getSessionWithCorrectBackOfficeSync(dataSourceRequest.getUrl(),
                    dataSourceRequest.getBody(),
                    dataSourceRequest.isAnonymus(),
                    () -> {
                        mRunnedDataSourceRequestsList.clear();
                        unlockSessionRecovery();
                    });
            // status 1 means the back office has changed
            if (sessionResult.getStatus() == 1) {
                throw new BackOfficeChangedException();
            }
            WebSession webSession = sessionResult.getWebSession();
            if (webSession == null) {
                throw new Exception("WebSession is empty");
            }
            // On success the server time of this login is stored, and the new refresh token and
            // its expiry are saved to the account for the next renewSession.
            PreferenceHelper.set("last_session_update", IServerTime.Impl.get().getServerTime());
            ICredentialManager.Impl.get().updateAccount(context, webSession.getRefreshToken(), webSession.getRefreshTokenExpiry());
            // When the session says the terms opt-in header is required, opt-in handling runs at
            // once.
            final boolean insOptInCompleted = webSession.isTermsOptInHeaderRequired();
            if (insOptInCompleted) {
                getOptInManager().processOptIn();
            }
        } catch (BackOfficeChangedException e) {
            throw e;
        } catch (IOException ioException) {
            throw ioException;
        } catch (Exception e1) {
            throw new IOException(e1);
        }
    }

    /**
     * Signs in again with the stored refresh token. If that login fails with a status error, it
     * falls back to SSO handling (false: the handler takes over and all waiting requests are
     * cancelled) or a full credentials login.
     */
    protected boolean renewSession() throws IOException {
        try {
            try {
                // A back-office change during the refresh-token login triggers a full credentials
                // login. handleReloginException then still throws, so renewSession ends with that
                // exception rather than returning true.
                userLogin(getRefreshTokenRequest());
            } catch (BackOfficeChangedException backOfficeChangedException) {
                handleReloginException();
            }
        } catch (IOStatusException e1) {
            if (HorizonConfig.getInstance().isUseSso()) {
                if (mSessionRestoreFailedHandler != null) {
                    mSessionRestoreFailedHandler.run();
                }
                mRunnedDataSourceRequestsList.clear();
                return false;
            }
            // Without SSO, a rejected refresh token falls back to a username and password login. A
            // status error here propagates to getResponse.
            try {
                userLogin(getAuthDataSourceRequest());
            } catch (BackOfficeChangedException backOfficeChangedException) {
                handleReloginException();
            }
        }
        return true;
    }

    protected Request.Builder createRequest(final DataSourceRequest dataSourceRequest) throws IOException {
        return mRequestBuilder.build(dataSourceRequest);
    }

    @NonNull
    @VisibleForTesting
    public SessionManager createSessionManager(Context context) {
        // Public and overridable so a test can supply its own session manager to userLogin.
        return new SessionManager(context, null);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }


    public Response getResponse(DataSourceRequest dataSourceRequest, Holder<Boolean> keepSessionHolder) throws IOException {
        String uri = dataSourceRequest.getUri();
        boolean isSessionRequest = SessionRequestValidator.isSessionRequest(uri);
        // Registered before the checks below so that a recovery running meanwhile can cancel this
        // request by clearing the list.
        mRunnedDataSourceRequestsList.add(dataSourceRequest);
        // A session request is refused at once while another thread holds the recovery lock,
        // instead of waiting behind it.
        if (isSessionRequest &&
                SESSION_RECOVERY_LOCK.isLocked() &&
                !(SESSION_RECOVERY_LOCK.isHeldByCurrentThread())) {
            throw new CallInterruptedException();
        }
        waitForSession();
        // If the list was cleared during the wait, for example by an SSO recovery that gave up,
        // the request is dropped and getSource returns null.
        if (!mRunnedDataSourceRequestsList.contains(dataSourceRequest)) {
            return null;
        }
        mRunnedDataSourceRequestsList.remove(dataSourceRequest);
        try {
            // A session request holds the lock for its whole call, so no recovery starts in
            // parallel. If another thread took the lock after the wait, the call is interrupted.
            if (isSessionRequest && !trySessionLock()) {
                throw new CallInterruptedException();
            }

            final Response response = getResponseInternal(dataSourceRequest, createRequest(dataSourceRequest), keepSessionHolder);
            // Reached only on success. The lock is held here only when this thread took it for a
            // session request or already held it.
            if (SESSION_RECOVERY_LOCK.isHeldByCurrentThread()) {
                unlockSessionRecovery();
            }
            return response;
        } catch (IOStatusException e) {
            if (isSessionRecoveryDisabled()) {
                if (SESSION_RECOVERY_LOCK.isHeldByCurrentThread()) {
                    unlockSessionRecovery();
                }
                throw e;
            }
            int statusCode = e.getStatusCode();
            // Only 400 and 403 are treated as session failures. Example: a 403 arrives on thread B
            // while thread A is already recovering. B waits for A, then retries once with a
            // freshly built request and no recovery of its own.
            if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                if (SESSION_RECOVERY_LOCK.isLocked() && !(SESSION_RECOVERY_LOCK.isHeldByCurrentThread())) {
                    waitForSession();
                    return getResponseInternal(dataSourceRequest, createRequest(dataSourceRequest), keepSessionHolder);
                }
                // The thread that holds or gets the lock does the recovery. The finally below
                // releases the lock on every exit from this branch.
                if (SESSION_RECOVERY_LOCK.isHeldByCurrentThread() || trySessionLock()) {
                    try {
                        String entityValue = e.getEntityValue();
                        // Recovery runs only for a logged-in user; otherwise the status error is
                        // rethrown.
                        if (HorizonConfig.getInstance().isLoggedIn()) {
                            // Bodies saying the token is not valid, or does not match the language
                            // code, lead to renewSession. An invalidRefreshToken body clears the
                            // stored refresh token and does a full login; with SSO it instead runs
                            // the failure handler and drops all waiting requests. Any other 400 or
                            // 403 body is rethrown.
                            if (!entityValue.contains("Invalid: token and languageCode do not match")
                                    && !entityValue.contains("Invalid: token is not valid")) {
                                if (entityValue.contains("invalidRefreshToken")) {
                                    ICredentialManager.Impl.get().updateAccount(ContextHolder.get(), null, null);
                                    if (HorizonConfig.getInstance().isUseSso()) {
                                        if (mSessionRestoreFailedHandler != null) {
                                            mSessionRestoreFailedHandler.run();
                                        }
                                        mRunnedDataSourceRequestsList.clear();
                                        return null;
                                    }
                                    try {
                                        userLogin(getAuthDataSourceRequest());
                                    } catch (BackOfficeChangedException backOfficeChangedException) {
                                        handleReloginException();
                                    }
                                } else {
                                    throw e;
                                }
                            } else if (!renewSession()) {
                                return null;
                            }
                            // After a successful login the request is rebuilt with createRequest
                            // and sent once more. A status error from this retry propagates
                            // without another recovery.
                            return getResponseInternal(dataSourceRequest, createRequest(dataSourceRequest), keepSessionHolder);
                        } else {
                            throw e;
                        }
                    } finally {
                        unlockSessionRecovery();
                    }
                } else {
                    // tryLock lost a race with a thread that has just started recovering, so this
                    // one waits for it and retries once.
                    waitForSession();
                    return getResponseInternal(dataSourceRequest, createRequest(dataSourceRequest), keepSessionHolder);
                }
            } else {
                // a session request's refusal (a wrong password) releases the lock it holds
                if (SESSION_RECOVERY_LOCK.isHeldByCurrentThread()) {
                    unlockSessionRecovery();
                }
                throw e;
            }
        } catch (Exception e) {
            if(SESSION_RECOVERY_LOCK.isHeldByCurrentThread()) {
                unlockSessionRecovery();
            }
            throw e;
        }
    }

    protected Response getResponseInternal(DataSourceRequest dataSourceRequest, Request.Builder requestBuilder,
                                           Holder<Boolean> keepSessionHolder) throws IllegalStateException, IOException {
        requestBuilder.addHeader(ACCEPT_KEY, ACCEPT_DEFAULT_VALUE);

        String ifModifiedSinceValue = dataSourceRequest.getParam("If-Modified-Since-value");
        if (StringUtil.isNotEmpty(ifModifiedSinceValue)) {
            requestBuilder.addHeader("If-Modified-Since", ifModifiedSinceValue);
        }

        Request realRequest = requestBuilder.build();
        IHttp http = mHttp.getValue();
        Response okHttpResponse = http.newCall(dataSourceRequest, realRequest, true);
        int code = okHttpResponse.code();
        // When the status code calls for it, outage state is checked synchronously. During an
        // outage the dialog broadcast is sent, the response is closed and null is returned, which
        // skips header processing and the status handler.
        if (IOutage.Impl.get().isNeedToCheckOutage(code)) {
            final boolean hasOutage = IOutage.Impl.get().checkOutageSync();
            if (hasOutage) {
                LocalBroadcastManager.getInstance(ContextHolder.get())
                        .sendBroadcast(new Intent("com.ralrevex.orionandroid.ACTION_SHOW_OUTAGE_DIALOG"));
                okHttpResponse.close();
                return null;
            }
        }

        processHeaders(okHttpResponse, dataSourceRequest);

        // The handler may replace the response. Null is returned when the handler returned null or
        // set keepSessionHolder to true. The && chain binds before ||, so a null response always
        // yields null.
        if (mResponseStatusHandler != null) {
            okHttpResponse = mResponseStatusHandler.statusHandle(this, dataSourceRequest, realRequest,
                    okHttpResponse, keepSessionHolder);
            if ((keepSessionHolder != null) && !keepSessionHolder.isNull() && keepSessionHolder.get() || okHttpResponse == null) {
                return null;
            }
        }

        return okHttpResponse;
    }

    @Override
    public InputStream getSource(DataSourceRequest dataSourceRequest, Holder<Boolean> keepSessionHolder) throws IOException {
        Response response = getResponse(dataSourceRequest, keepSessionHolder);

        // Null can come from cancellation, an outage, the status handler or a 304 Not Modified; in
        // each case there is no new content to read.
        if (response == null || response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return null;
        }

        // The body is returned as a live OkHttp stream, so the connection stays open until that
        // stream is closed.
        return response.body().byteStream();
    }

    protected void handleReloginException() throws IOException {
        // Always ends by throwing BackOfficeChangedException, even after a successful credentials
        // login, so the change still reaches the caller.
        userLogin(getAuthDataSourceRequest());
        throw new BackOfficeChangedException();
    }

    protected boolean isSessionRecoveryDisabled() {
        // A subclass returning true skips all recovery. Status errors are then rethrown after any
        // held lock is released.
        return false;
    }

    protected void lockSessionRecovery() {
        // Blocks until the lock is free. Taken while already held, it only raises the hold count.
        SESSION_RECOVERY_LOCK.lock();
    }

    protected void processHeaders(Response okHttpResponse, final DataSourceRequest dataSourceRequest) {
        getOptInManager().processOptInHeader(okHttpResponse, dataSourceRequest);
        // The Location header is copied into the LOCATION parameter only when the request set
        // LOCATION_REQUIRED to a non-empty value and the header is present.
        String location = okHttpResponse.header("Location");
        String isLocationRequired = dataSourceRequest.getParam("LOCATION_REQUIRED");
        if (!StringUtil.isEmpty(isLocationRequired) && !StringUtil.isEmpty(location)) {
            dataSourceRequest.putParam("LOCATION", location);
        }
    }

    protected boolean trySessionLock() {
        // Non-blocking. It also returns true when this thread already holds the lock, which raises
        // the hold count, so each success needs its own unlock.
        return SESSION_RECOVERY_LOCK.tryLock();
    }

    protected void unlockSessionRecovery() {
        // ReentrantLock throws IllegalMonitorStateException when the current thread does not hold
        // it, which is why most callers check isHeldByCurrentThread first.
        SESSION_RECOVERY_LOCK.unlock();
    }

    /**
     * Taking and at once releasing the lock blocks until any recovery in progress ends. The caller
     * does not hold the lock afterwards. It is taken only while a recovery holds it, so a request
     * passing by does not look like a recovery to a session request, which would be dropped.
     */
    protected void waitForSession() {
        if (SESSION_RECOVERY_LOCK.isLocked()) {
            lockSessionRecovery();
            unlockSessionRecovery();
        }
    }
}
