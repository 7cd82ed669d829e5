package com.ralrevex.orionandroid.viewmodel.channel;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.generator.SessionUpdateDataSourceIDGenerator;
import com.ralrevex.orionandroid.xcore.impl.processor.channel.ChannelsProcessor;

/**
 * Fetches the channel line-up and hands it to the channels processor, which replaces the stored
 * channels. The request is cached for a day per session unless forceUpdate is set.
 */
public class ChannelsService extends BackendService<Object> {

    @Override
    public Object loadAndStore() throws Exception {
        return Core.with(ContextHolder.get()).setDataSourceRequest(new DataSourceRequest(Api.Channels.getChannelURI())
                        .setCacheable(true)
                        .setDataSourceIDGenerator(new SessionUpdateDataSourceIDGenerator())
                        .setCacheExpiration(86400000L)
                        .setForceUpdateData(isForceUpdate()))
                .setProcessorKey(ChannelsProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
