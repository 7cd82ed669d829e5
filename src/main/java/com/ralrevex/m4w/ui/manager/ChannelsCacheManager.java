/*
 * A lazily created, process-wide cache that fetches every channel one page at a time. Each request
 * asks for 100 alphabetically sorted channels and appends the page to a shared list, until a
 * response has no next page offset or an empty page. The loading flag stops a second
 * loadAllChannels call from starting a parallel fetch; such a call only swaps in its callback,
 * which then receives the finished list. channelsWereCached becomes true once a pass ends without
 * error, and cancel stops the request in flight.
 */
package com.ralrevex.m4w.ui.manager;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.viewmodel.base.ICall;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.ui.network.ParamsSort;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChannelsCacheManager {
    private static final String TAG = "ChannelsCacheManager";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ChannelsCacheManager instance;

    private final IAppModule appModule;
    /**
     * Pages pile up here across requests; the list is cleared only when a new pass starts, and it
     * is passed to the callback as this same list object.
     */
    private List<Channel> channels;
    private ICall<Channels> call;
    private String pageOffset;
    private final AtomicBoolean loading;
    private boolean channelsWereCached;

    private IUpdate<List<Channel>> callback;

    private ChannelsCacheManager() {
        appModule = M4WBaseCore.getInstance().getAppModule();
        channels = new LinkedList<>();
        pageOffset = null;
        loading = new AtomicBoolean();
        loading.set(false);
        channelsWereCached = false;
    }

    public static ChannelsCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChannelsCacheManager.class) {
                if (instance == null) {
                    instance = new ChannelsCacheManager();
                }
            }
        }
        return instance;
    }

    public final void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public final boolean isChannelsWereCached() {
        return channelsWereCached;
    }

    public final void loadAllChannels(IUpdate<List<Channel>> callback) {
        // The callback is replaced even while a load runs, so only the latest caller gets the
        // result.
        this.callback = callback;
        if (!loading.get()) {
            loading.set(true);
            pageOffset    = null;
            channels.clear();
            loadChannelsPage();
        }
    }

    public final void clearCallback() { this.callback = null; }

    private void loadChannelsPage() {
        loading.set(true);

        final Map<String, String> options = new LinkedHashMap<>();
        options.put("channel_image", ImageSizeMapping.CHANNEL.getSize());
        options.put("page_size", "100");
        options.put("sort", ParamsSort.ALPHA.getOrder());

        // The first request of a pass omits page_offset; later ones send the offset returned by
        // the previous page.
        if(pageOffset != null) {
            options.put("page_offset", pageOffset);
        }
        call = appModule.getViewModelFactory().getChannelsPagination(
                "channels/all", options, "Channels all");

        call.enqueue(new IUpdate<Channels>() {
            @Override
            public void onError(final Exception e) {
                // Clearing loading lets the next loadAllChannels start over; channels already
                // fetched stay in the list until that pass clears them.
                loading.set(false);
                // The callback is copied to a local first, so a clearCallback between the null
                // check and the call cannot leave a null to call.
                final IUpdate<List<Channel>> call = callback;
                if (call != null) {
                    call.onError(e);
                }
            }

            @Override
            public void onResult(final Channels response) {
                if (response != null && response.getChannels() != null && !response.getChannels().isEmpty()) {
                    channels.addAll(response.getChannels());
                    pageOffset = response.getPage().getPageOffset();
                    // For example, if pages of 100, 100 and 50 arrive and only the last has a null
                    // offset, three requests run and the callback gets 250 channels.
                    if (pageOffset != null) {
                        loadChannelsPage();
                    } else {
                        loading.set(false);
                        channelsWereCached = true;
                        final IUpdate<List<Channel>> call = callback;
                        if (call != null) {
                            call.onResult(channels);
                        }
                    }

                } else {
                    loading.set(false);
                    channelsWereCached = true;
                    final IUpdate<List<Channel>> call = callback;
                    if (call != null) {
                        call.onResult(channels);
                    }
                }
            }
        });
    }
}
