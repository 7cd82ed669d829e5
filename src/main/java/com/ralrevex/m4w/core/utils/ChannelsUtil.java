package com.ralrevex.m4w.core.utils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;

import java.util.List;
import java.util.Map;

/**
 * The type Channels util.
 */
public class ChannelsUtil {

    /**
     * Get async channels.
     * [ASYNC] Get paginated channels.
     *
     * @param urlString          the string
     * @param params             the params
     * @param channelsCompareKey the channels compare key
     * @param update             the update
     */
    @MainThread
    public static void getAsyncChannels(String urlString,
                                        final Map<String, String> params,
                                        final String channelsCompareKey,
                                        final IUpdate<Channels> update) {
        // Asynchronous: asks the factory for a new paginated-channels call each time and enqueues
        // it, so the result or failure arrives only through update. Nothing here checks whether
        // the core is initialized.
        M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getChannelsPagination(urlString, params, channelsCompareKey).enqueue(update);
    }

    /**
     * Get async list channels.
     * [ASYNC] Get list of channels.
     *
     * @param urlString          the string
     * @param params             the params
     * @param channelsCompareKey the channels compare key
     * @param update             the update
     */
    @MainThread
    public static void getAsyncListChannels(String urlString,
                                            final Map<String, String> params,
                                            final String channelsCompareKey,
                                            final IUpdate<List<Channel>> update) {
        // Same as getAsyncChannels, but the result is a plain List of channels without paging
        // data. channelsCompareKey is passed through unchanged.
        M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getListChannels(urlString, params, channelsCompareKey).enqueue(update);
    }

    /**
     * Get channels.
     * [SYNC] Get paginated channels.
     *
     * @param urlString          the string
     * @param params             the params
     * @param channelsCompareKey the channels compare key
     * @return the channels
     * @throws Exception the exception
     */
    @WorkerThread
    public static Channels getChannels(String urlString, final Map<String, String> params,
                                       final String channelsCompareKey) throws Exception {
        // Blocks until the request finishes and rethrows whatever the call raises, so it must not
        // run on the main thread.
        return M4WBaseCore.getInstance().getAppModule().getViewModelFactory().
                getChannelsPagination(urlString, params, channelsCompareKey).execute();
    }

    /**
     * Get list channels.
     * [SYNC] Get list of channels.
     *
     * @param urlString          the string
     * @param params             the params
     * @param channelsCompareKey the channels compare key
     * @return the list
     * @throws Exception the exception
     */
    @WorkerThread
    public static List<Channel> getListChannels(String urlString,
                                                final Map<String, String> params,
                                                final String channelsCompareKey) throws Exception {
        // Blocking counterpart of getAsyncListChannels. Each call gets a new ICall from the
        // factory.
        return M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getListChannels(urlString, params, channelsCompareKey).execute();
    }
}
