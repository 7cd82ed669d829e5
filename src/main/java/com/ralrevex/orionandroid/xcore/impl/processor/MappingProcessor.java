/*
 * Turns a JSON config stream into Mappings of external apps, keyed by the names under
 * "externalApps". Each app holds a phone id and store link, plus a tablet id and link when they
 * are given. With no stream, it returns the mappings HorizonConfig already holds.
 * getDataSourceRequest builds a request that is neither cached nor served stale, so the config is
 * read again each time. cache stores nothing.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.Mappings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MappingProcessor implements IProcessor<Mappings, InputStream> {
    public static final String KEY = "processor:MappingProcessor";
    private static final String EXTERNAL_APPS = "externalApps";
    private static final String APP_STORE_LINK_PHONE = "appstoreLink";
    private static final String APP_STORE_LINK_TABLET = "appstoreLinkTablet";
    private static final String APP_ID_PHONE = "appId";
    private static final String APP_ID_TABLET = "appIdTablet";

    @Override
    public String getAppServiceKey() {
        return KEY;
    }

    /**
     * Marking the request non-cacheable and force-updated means every load goes back to the asset
     * instead of reusing stored data.
     */
    public static DataSourceRequest getDataSourceRequest(String assetName) {
        DataSourceRequest request = new DataSourceRequest(assetName);
        request.setCacheable(false);
        request.setForceUpdateData(true);
        return request;
    }

    @Override
    public Mappings execute(DataSourceRequest pDataSourceRequest, IDataSource<InputStream> pSource, InputStream pT) throws Exception {
        // A null stream falls back to the mappings already loaded in HorizonConfig instead of
        // failing.
        if (pT == null) {
            return HorizonConfig.getInstance().getMappings();
        } else {
            String configJSONStr = IOUtils.toString(pT);
            final JSONObject configObject = new JSONObject(configJSONStr);
            // In org.json, getJSONObject throws JSONException when "externalApps" is missing or is
            // not an object, so that error leaves execute.
            JSONObject jsonObject = configObject.getJSONObject(EXTERNAL_APPS);
            Mappings mappings = null;
            if (jsonObject != null) {
                Map<String, Mappings.App> data = new HashMap<>();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject appsJSONObject = jsonObject.getJSONObject(key);
                    if (appsJSONObject != null) {
                        // getString throws when appId or appstoreLink is missing, so one
                        // incomplete app fails the whole parse. The tablet fields are read only
                        // when present and stay null otherwise.
                        String appId = appsJSONObject.getString(APP_ID_PHONE);
                        String appStoreLink = appsJSONObject.getString(APP_STORE_LINK_PHONE);

                        String tabletAppId = null, tabletAppStoreLink = null;
                        if (appsJSONObject.has(APP_ID_TABLET)) {
                            tabletAppId = appsJSONObject.getString(APP_ID_TABLET);
                        }
                        if (appsJSONObject.has(APP_STORE_LINK_TABLET)) {
                            tabletAppStoreLink = appsJSONObject.getString(APP_STORE_LINK_TABLET);
                        }

                        // An app whose phone id or store link is empty is dropped. For example,
                        // {"player":{"appId":"p","appstoreLink":"l"}} gives App("p","l",null,null)
                        // under the key "player".
                        if (!StringUtil.isEmpty(appId) && !StringUtil.isEmpty(appStoreLink)) {
                            Mappings.App app = new Mappings.App(appId, appStoreLink, tabletAppId, tabletAppStoreLink);
                            data.put(key, app);
                        }
                    }
                }
                // Mappings is built even when no app passed the checks, in which case it wraps an
                // empty map.
                mappings = new Mappings(data);
            }
            return mappings;
        }
    }

    @Override
    public void cache(Context pContext, DataSourceRequest pRequest, Mappings pResult) throws Exception {

    }
}
