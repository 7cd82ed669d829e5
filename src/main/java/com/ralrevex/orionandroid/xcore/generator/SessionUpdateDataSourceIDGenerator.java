package com.ralrevex.orionandroid.xcore.generator;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.WebSession;

/**
 * Cache ids that belong to the session: the same request gets another id once the session token
 * changes, so what was cached for an earlier session is not reused.
 */
public class SessionUpdateDataSourceIDGenerator implements DataSourceRequest.IDataSourceIDGenerator {

    @Override
    public long generateId(DataSourceRequest request, String processorKey, String dataSourceKey) {
        WebSession session = HorizonConfig.getInstance().getSession();
        String token = session == null ? null : session.getOespToken();
        return HashUtils.generateId(request.getUri(), token, processorKey, dataSourceKey);
    }
}
