package com.ralrevex.orionandroid.xcore.generator;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

/**
 * One cache id for each voice search query: all voice searches post to the same address.
 */
public class ThinkAnalyticsVoiceSearchIdGenerator implements DataSourceRequest.IDataSourceIDGenerator {

    @Override
    public long generateId(DataSourceRequest request, String processorKey, String dataSourceKey) {
        return HashUtils.generateId(request.getUri(), request.getParam("query"), processorKey, dataSourceKey);
    }
}
