/*
 * Builds a channels model holding only the channel whose station id matches the given one, after
 * running the channels load-and-store step. It reads that row through ChannelsDAO and converts it
 * with ChannelItemConverter. It adds the active virtual profile's favourite channel ids when
 * virtual profiles are available and not in limited mode. The cursor is closed once the model is
 * built.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.Nullable;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelItemConverter;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsDAO;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsService;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ChannelsModelForStationIdExecutable extends BaseExecutable<IChannelsModel> {

    /**
     * Koin's lazy injection resolves the profile holder only on the first getValue call, which
     * happens only on the favourites branch of execute.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private final String stationId;
    private final ChannelsDAO channelsDao;

    public ChannelsModelForStationIdExecutable(String stationId) {
        this.stationId = stationId;
        channelsDao = new ChannelsDAO();
    }

    @Override
    public IChannelsModel execute() throws Exception {
        new ChannelsService().loadAndStore();
        // The station id is bound as a query argument and the result is capped at one row, so at
        // most one channel is read even if several rows share the id.
        CursorModel channelsCursor = channelsDao.allChannels().where("STATION_ID_FROM_CHANNEL = ?").whereArgs(stationId).limit(1).cursor();
        // No cursor yields a null model rather than an empty one, so callers must check for null.
        if (channelsCursor == null) {
            return null;
        }
        try {
            final HorizonConfig instance = HorizonConfig.getInstance();
            ChannelItemConverter channelItemConverter = ChannelItemConverter.Factory.newInstance();
            // The list holds exactly one converted item and callers cannot modify it.
            final List<IChannelItem> channels = Collections.unmodifiableList(Collections.singletonList(channelItemConverter.convert(channelsCursor, channelsDao.getIndexesHolder(channelsCursor))));
            List<String> favoriteChannels;
            if (instance.isVirtualProfilesAvailable() && !instance.isVPLimitedMode()) {
                IViewModelFactory.IVirtualProfilesModelFactory factory = IViewModelFactory.IVirtualProfilesModelFactory.Impl.get();
                String activeProfileId = activeProfileHolder.getValue().getActiveProfileId();
                // The favourites are copied into a new list before the returned model captures
                // them.
                favoriteChannels = new ArrayList<>(factory.getFavoriteChannels(activeProfileId).execute());
            } else {
                favoriteChannels = Collections.emptyList();
            }
            // Every flag reports false and no filter or order is set; only the single channel and
            // the favourites carry data.
            return new IChannelsModel() {
                @Override
                public List<IChannelItem> getChannels() {
                    return channels;
                }

                @Override
                public boolean isVisibleChannelsEmpty() {
                    return false;
                }

                @Override
                public boolean isStreamableVisibleChannelsEmpty() {
                    return false;
                }

                @Override
                public boolean isAllChannelsExistsIncludingInvisible() {
                    return false;
                }

                @Override
                public boolean isAllChannelsIsOutOfHomeEnabled() {
                    return false;
                }

                @Override
                public boolean hasEntitledChannels() {
                    return false;
                }

                @Override
                public List<String> getFavoriteChannels() {
                    return favoriteChannels;
                }

                @Nullable
                @Override
                public IFilter getFilter() {
                    return null;
                }

                @Override
                public String getOrder() {
                    return null;
                }
            };
        } finally {
            // Closing in finally runs after the item was converted, and also when conversion or
            // the favourites call throws.
            CursorUtils.close(channelsCursor);
        }
    }
}
