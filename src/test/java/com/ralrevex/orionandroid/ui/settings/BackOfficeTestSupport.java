package com.ralrevex.orionandroid.ui.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;
import by.istin.android.xcore.utils.Holder;

import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the settings tests share: the app's context and configuration with the back office at a
 * local server, an HTTP data source for the keys the screens name, and result receivers that
 * answer on their handler's thread.
 */
public final class BackOfficeTestSupport {

    private BackOfficeTestSupport() {
    }

    /**
     * Hands a result to the receiver's handler, as Android does; Robolectric's own shadow calls the
     * receiver on the sending thread.
     */
    @Implements(ResultReceiver.class)
    public static class HandlerResultReceiver {
        @RealObject
        private ResultReceiver real;

        @Implementation
        protected void send(int resultCode, Bundle resultData) {
            Handler handler = ReflectionHelpers.getField(real, "mHandler");
            handler.post(() -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                    ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData)));
        }
    }

    /**
     * GETs a request's URI, or POSTs the JSON body of a PostDataSourceRequest to its address; a
     * failed reply is thrown with its status and body.
     */
    public static final class HttpSource implements IDataSource<InputStream> {
        @Override
        public String getAppServiceKey() {
            return "xcore:okhttpdatasource";
        }

        @Override
        public InputStream getSource(DataSourceRequest request, Holder<Boolean> isCached) throws IOException {
            String postTo = request.getParam(PostDataSourceRequest.REAL_REQUEST_URL);
            Request.Builder builder = new Request.Builder();
            if (postTo == null) {
                builder.url(request.getUri());
            } else {
                builder.url(postTo).post(RequestBody.create(MediaType.parse("application/json"),
                        request.getParam(PostDataSourceRequest.BODY)));
            }
            Response response = new OkHttpClient().newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                throw new IOStatusException(response.message(), response.code(), response.body().string(), response);
            }
            return response.body().byteStream();
        }
    }

    /**
     * Sets the context and a configuration whose back office is baseUrl (country nl, language nld),
     * and the data sources that the screens name.
     */
    public static Application setUp(String baseUrl) {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        PreferenceHelper.set("countryCode", "nl");
        PreferenceHelper.set("oespLanguage", "nld");
        XCoreHelper.get().registerAppService(HorizonConfig.SYSTEM_SERVICE_KEY, config(app, baseUrl));
        HttpSource source = new HttpSource();
        XCoreHelper.get().registerAppService("xcore:okhttpdatasource", source);
        XCoreHelper.get().registerAppService("xcore:verificationhttpdatasource", source);
        return app;
    }

    private static HorizonConfig config(Context context, String baseUrl) {
        return new HorizonConfig(context) {
            @Override public String getBackOfficeBaseUrl(String brandName) { return baseUrl; }
            @Override public String getBuildConfigUrl() { return baseUrl; }
            @Override public String getBrand() { return "vtr"; }
            @Override public Integer getBuildVersion() { return 1; }
            @Override public String getCountrySuffix() { return ""; }
            @Override public String getDrmDeviceId() { return "drm"; }
            @Override public String getLocalDeviceId() { return "device"; }
            @Override public String getPrefixCQ5() { return ""; }
            @Override public String getSuffixCQ5() { return ""; }
            @Override public boolean isDebug() { return false; }
            @Override public boolean isLarge() { return false; }
        };
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
