package com.ralrevex.orionandroid.xcore;

import android.content.Context;
import android.content.pm.ProviderInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.OkHttpTestDataSource;

/**
 * The set-up that the processor tests share: the app's provider and application classes are not in
 * the tree, so provide() creates a provider that serves the given models the same way, and registers
 * the OkHttp data source; run() loads a request through a processor as the app's executables do.
 */
public final class ProcessorTests {

    private ProcessorTests() {
    }

    public static void provide(final Class<?>... models) {
        ProviderInfo info = new ProviderInfo();
        info.authority = RuntimeEnvironment.getApplication().getPackageName();
        ContentProviderController.of(new ContentProvider() {
            @Override
            protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
                IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("test"), models) {
                    @Override
                    public String getAppServiceKey() {
                        return XCoreHelper.getContentProviderKey(context.getPackageName());
                    }
                };
                XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
                return support;
            }
        }).create(info);
        XCoreHelper.get().registerAppService("xcore:okhttpdatasource", new OkHttpTestDataSource());
    }

    public static Object run(String processorKey, DataSourceRequest request) throws Exception {
        return Core.with(RuntimeEnvironment.getApplication()).setProcessorKey(processorKey)
                .setDataSourceKey("xcore:okhttpdatasource").setDataSourceRequest(request).executeSync();
    }
}
