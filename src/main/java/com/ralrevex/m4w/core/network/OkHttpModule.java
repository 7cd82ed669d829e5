package com.ralrevex.m4w.core.network;

import android.content.Context;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.DeviceResponse;
import com.ralrevex.m4w.core.models.Token;
import com.ralrevex.m4w.core.utils.LanguageUtil;

import java.io.IOException;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * The OkHttp client with the credentials captured when the module was built: every request carries
 * them, and a 401 is answered once by refreshing the token.
 */
@Module
public class OkHttpModule {

    static final String HEADER_AUTHORIZATION = "Authorization";
    static final String HEADER_DEVICE_ID = "X-Device-Id";
    static final String HEADER_LANGUAGE = "Accept-Language";
    private static final String REFRESH_PATH = "auth/refresh";

    private final String accessToken;
    private final String deviceId;
    private final String refreshToken;

    public OkHttpModule(String accessToken, String deviceId, String refreshToken) {
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.refreshToken = refreshToken;
    }

    /**
     * On a 401, asks the backend for new tokens with the refresh token, stores them in the core's
     * module and repeats the request once with the new access token. Gives up (null) when there is
     * no refresh token, when the refresh itself was refused, or when the repeat failed too.
     */
    @Provides
    @Singleton
    Authenticator authenticator() {
        return new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                if (response.priorResponse() != null || refreshToken == null || refreshToken.isEmpty()
                        || response.request().url().encodedPath().endsWith(REFRESH_PATH)) {
                    return null;
                }
                IAppModule appModule = M4WBaseCore.getInstance().getAppModule();
                if (appModule == null) {
                    return null;
                }
                Token token = new Token();
                token.setTokenAccess(accessToken);
                token.setTokenRefresh(refreshToken);
                try {
                    DeviceResponse refreshed = appModule.getViewModelFactory().postRefreshToken(token).execute();
                    if (refreshed == null || refreshed.getToken() == null) {
                        return null;
                    }
                    appModule.authenticate(refreshed);
                } catch (Exception e) {
                    return null;
                }
                return response.request().newBuilder()
                        .header(HEADER_AUTHORIZATION, "Bearer " + appModule.getToken())
                        .header(HEADER_DEVICE_ID, appModule.getDeviceId())
                        .build();
            }
        };
    }

    /**
     * Adds the credentials, when there are any, and the app's language to every request.
     */
    @Provides
    @Singleton
    Interceptor getInterceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                if (accessToken != null && !accessToken.isEmpty()) {
                    builder.header(HEADER_AUTHORIZATION, "Bearer " + accessToken);
                }
                if (deviceId != null && !deviceId.isEmpty()) {
                    builder.header(HEADER_DEVICE_ID, deviceId);
                }
                builder.header(HEADER_LANGUAGE, LanguageUtil.getLanguage(context));
                return chain.proceed(builder.build());
            }
        };
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Authenticator authenticator, Interceptor interceptor) {
        return new OkHttpClient.Builder()
                .authenticator(authenticator)
                .addInterceptor(interceptor)
                .build();
    }
}
