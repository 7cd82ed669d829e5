/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: the registry of the app services (processors, data sources, content provider supports)
 * under their keys, which the application fills at start, and the database of requests already
 * run.
 */
package by.istin.android.xcore;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequestEntity;

public final class XCoreHelper {

    private static final XCoreHelper INSTANCE = new XCoreHelper();

    private final Map<String, Object> mAppServices = new ConcurrentHashMap<>();
    private IDBContentProviderSupport mRequestsContentProvider;
    private Context mRequestsContext;

    private XCoreHelper() {
    }

    public static XCoreHelper get() {
        return INSTANCE;
    }

    /**
     * The app service key of the content provider support of a provider (the application
     * package).
     */
    public static String getContentProviderKey(String providerKey) {
        return "xcore:contentprovider:" + providerKey;
    }

    /**
     * Registers a service under its app service key; a later service with the same key replaces it.
     */
    public void registerAppService(String key, Object service) {
        mAppServices.put(key, service);
    }

    /**
     * The service registered under the key, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAppService(String key) {
        return (T) mAppServices.get(key);
    }

    public IDBContentProviderSupport getContentProvider(String providerKey) {
        return getAppService(getContentProviderKey(providerKey));
    }

    /**
     * The content provider support of the application's own package.
     */
    public IDBContentProviderSupport getContentProvider() {
        return getContentProvider(ContextHolder.get().getPackageName());
    }

    /**
     * The database of the requests run so far (DataSourceRequestEntity rows), opened on first use
     * and again when the application context is another one.
     */
    public synchronized IDBContentProviderSupport getRequestsContentProvider() {
        if (mRequestsContentProvider == null || mRequestsContext != ContextHolder.get()) {
            mRequestsContext = ContextHolder.get();
            mRequestsContentProvider = new DBContentProviderSupport(mRequestsContext,
                    new SQLiteSupport("xcore_requests"), DataSourceRequestEntity.class) {
                @Override
                public String getAppServiceKey() {
                    return getContentProviderKey("xcore_requests");
                }
            };
        }
        return mRequestsContentProvider;
    }
}
