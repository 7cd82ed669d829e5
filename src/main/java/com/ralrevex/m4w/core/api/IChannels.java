/*
 * Declares blocking channel queries that take a meta name, string filters and a channel name.
 */
package com.ralrevex.m4w.core.api;

import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Channels;

import java.util.List;
import java.util.Map;

public interface IChannels {
    /**
     * Get channels data by a given metaName.
     */
    @WorkerThread
    Channels getChannels(String metaName, Map<String, String> filters, String channelName) throws Exception;

    /**
     * Same parameters as getChannels, with the result returned as a plain list.
     */
    @WorkerThread
    List<Channel> getListChannels(String metaName, Map<String, String> filters, String channelName) throws Exception;
}
