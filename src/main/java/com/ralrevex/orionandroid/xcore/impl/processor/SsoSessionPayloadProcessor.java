/*
 * Reads the whole response body into a string and wraps it in a SsoSessionPayloadHolder. cache
 * stores nothing, so the payload exists only in the object execute returns.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.model.ssoauthorization.SsoSessionPayloadHolder;

import java.io.InputStream;

public class SsoSessionPayloadProcessor implements IProcessor<SsoSessionPayloadHolder, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:sso:session:payload:processor";

    @Override
    public void cache(final Context aContext,
                      final DataSourceRequest aDataSourceRequest,
                      final SsoSessionPayloadHolder aT) throws Exception {
    }

    @Override
    public SsoSessionPayloadHolder execute(DataSourceRequest aDataSourceRequest,
                                           IDataSource<InputStream> aIterableSource,
                                           InputStream aInput) throws Exception {
        // The body is kept whole and unparsed.
        final String payload = IOUtils.toString(aInput);
        return new SsoSessionPayloadHolder(payload);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}
