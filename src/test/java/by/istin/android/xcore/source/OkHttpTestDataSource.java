package by.istin.android.xcore.source;

import java.io.IOException;
import java.io.InputStream;

import by.istin.android.xcore.source.impl.http.exception.IOStatusException;
import by.istin.android.xcore.utils.Holder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Opens a request's URI with OkHttp, in place of the app's OkHttpAndroidDataSource, which does not
 * compile yet (it needs the app's session, outage and Koin classes).
 */
public class OkHttpTestDataSource implements IDataSource<InputStream> {

    @Override
    public String getAppServiceKey() {
        return "xcore:okhttpdatasource";
    }

    @Override
    public InputStream getSource(DataSourceRequest request, Holder<Boolean> isCached) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(request.getUri()).build()).execute();
        if (!response.isSuccessful()) {
            throw new IOStatusException(response.message(), response.code(), response.body().string(), response);
        }
        return response.body().byteStream();
    }
}
