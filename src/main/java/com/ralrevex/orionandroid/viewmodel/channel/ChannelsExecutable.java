/*
 * Refreshes the stored channel line-up through ChannelsService, then reads every stored row once,
 * keeping the visible channels and folding all rows into the model's flags. The active profile's
 * favourites are loaded after the rows are read and passed along with the order. The order is
 * volatile and is read into a local once, so a concurrent updateOrder cannot change it partway
 * through execute.
 */
package com.ralrevex.orionandroid.viewmodel.channel;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Loads and stores the channel line-up, then answers the visible channels from the database, with
 * the flags that tell why the list may be empty. The order is only handed on in the model.
 */
public class ChannelsExecutable extends BaseExecutable<IChannelsModel> {

    /**
     * Resolved from Koin on first use, which happens only when favourites are loaded.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private final ChannelsDAO channelsDAO = new ChannelsDAO();
    private volatile String order;

    public ChannelsExecutable(String order) {
        this.order = order;
    }

    public void updateOrder(String order) {
        this.order = order;
    }

    @Override
    public IChannelsModel execute() throws Exception {
        // The store runs first so the cursor below sees the refreshed rows; an exception here ends
        // execute before anything is read.
        new ChannelsService().loadAndStore();
        String order = this.order;
        List<IChannelItem> visibleChannels = new ArrayList<>();
        boolean anyChannel = false;
        boolean anyEntitled = false;
        boolean anyStreamableVisible = false;
        // This starts true so the AND can only clear it; with no rows it would stay true, which is
        // why the model receives anyChannel && allOutOfHomeEnabled.
        boolean allOutOfHomeEnabled = true;
        CursorModel cursor = channelsDAO.allChannels().cursor();
        try {
            // A null or empty cursor leaves every flag at its start value and gives an empty list
            // with visibleChannelsEmpty true.
            if (cursor != null && cursor.moveToFirst()) {
                ChannelsDAO.CursorIndexesHolder holder = channelsDAO.getIndexesHolder(cursor);
                ChannelItemConverter converter = ChannelItemConverter.Factory.newInstance();
                do {
                    IChannelItem item = converter.convert(cursor, holder);
                    anyChannel = true;
                    anyEntitled |= item.isEntitled();
                    allOutOfHomeEnabled &= item.getOutOfHomeEnabled();
                    if (item.isVisibleChannel()) {
                        visibleChannels.add(item);
                        anyStreamableVisible |= item.isEntitled();
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing runs in finally, so it happens even when a conversion throws.
            CursorUtils.close(cursor);
        }
        // Example: three rows, one of them visible and entitled, all with out-of-home enabled,
        // give visibleChannelsEmpty false, entitled true, streamable-empty false, exists true and
        // out-of-home true.
        return new ChannelsModel(visibleChannels.isEmpty(), anyEntitled, !anyStreamableVisible, anyChannel,
                anyChannel && allOutOfHomeEnabled, order, Collections.unmodifiableList(visibleChannels), loadFavoriteChannels());
    }

    /**
     * The active profile's favourites, only when virtual profiles are available and not limited.
     */
    private List<String> loadFavoriteChannels() throws Exception {
        HorizonConfig config = HorizonConfig.getInstance();
        if (config.isVirtualProfilesAvailable() && !config.isVPLimitedMode()) {
            List<String> favorites = IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                    .getFavoriteChannels(activeProfileHolder.getValue().getActiveProfileId()).execute();
            // A null result becomes an empty list, so every path of this method returns a non-null
            // list.
            return favorites != null ? favorites : Collections.<String>emptyList();
        }
        return Collections.emptyList();
    }
}
