/*
 * Builds, from a channels model, two lists that share the same item objects. The first is every
 * channel of the line-up, in line-up order, each flagged when its station service id is among the
 * favourite ids. The second is the favourites, in the order of those ids. from walks the channels
 * once, filling a map by id, then looks each favourite id up in that map. Both getters return
 * read-only views, and each item is immutable.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting.obo;

import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The active profile's favourite channels over the channel line-up: every channel of the line-up,
 * marked when its station service id is among the profile's favourites, and the favourites in the
 * profile's own order. Built from the channels model, which carries both.
 */
final class FavoriteChannelModel implements IFavoriteChannelModel {

    /**
     * Holds the same objects as channels, not copies, so the two lists agree item for item.
     */
    private final ArrayList<IFavoriteChannelItem> favoriteChannels;
    private final ArrayList<IFavoriteChannelItem> channels;

    private FavoriteChannelModel(ArrayList<IFavoriteChannelItem> favoriteChannels, ArrayList<IFavoriteChannelItem> channels) {
        this.favoriteChannels = favoriteChannels;
        this.channels = channels;
    }

    /**
     * A favourite id that no channel of the line-up has is left out.
     */
    static FavoriteChannelModel from(IChannelsModel channelsModel) {
        // A null favourite list counts as empty. Every channel is then unmarked and the favourites
        // list is empty.
        List<String> favoriteIds = channelsModel.getFavoriteChannels() != null
                ? channelsModel.getFavoriteChannels() : Collections.<String>emptyList();
        ArrayList<IFavoriteChannelItem> channels = new ArrayList<>();
        Map<String, IFavoriteChannelItem> byId = new HashMap<>();
        for (IChannelItem channel : channelsModel.getChannels()) {
            String id = channel.getStationServiceId();
            FavoriteChannelItem item = new FavoriteChannelItem(id, channel.getChannelTitle(),
                    channel.getHomeChannelLogo(), channel.isEntitled(), favoriteIds.contains(id));
            channels.add(item);
            // For a duplicated station id, the later channel replaces the earlier in the map. With
            // line-up A, B, A2 (A2 having A's id) and favourite A, channels holds all three with A
            // and A2 marked, but favourites holds only A2.
            byId.put(id, item);
        }
        ArrayList<IFavoriteChannelItem> favorites = new ArrayList<>();
        // Favourite ids keep their own order, and a repeated id is added twice. For example, ids
        // [x, y] where y is in no channel give favourites [x].
        for (String id : favoriteIds) {
            IFavoriteChannelItem item = byId.get(id);
            if (item != null) {
                favorites.add(item);
            }
        }
        return new FavoriteChannelModel(favorites, channels);
    }

    @Override
    public List<IFavoriteChannelItem> getFavoriteChannels() {
        // A read-only view over the list. The items it holds are immutable.
        return Collections.unmodifiableList(favoriteChannels);
    }

    @Override
    public List<IFavoriteChannelItem> getChannels() {
        return Collections.unmodifiableList(channels);
    }

    /**
     * equals and hashCode both go through IFavoriteChannelItem.Impl, so a change to one needs the
     * other kept in step.
     */
    static final class FavoriteChannelItem implements IFavoriteChannelItem {
        private final String id;
        private final String title;
        private final String logo;
        private final boolean entitled;
        /**
         * Fixed when the model is built; dragging reorders items but never changes this flag.
         */
        private final boolean favorite;

        FavoriteChannelItem(String id, String title, String logo, boolean entitled, boolean favorite) {
            this.id = id;
            this.title = title;
            this.logo = logo;
            this.entitled = entitled;
            this.favorite = favorite;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getLogo() {
            return logo;
        }

        @Override
        public boolean isEntitled() {
            return entitled;
        }

        @Override
        public boolean isFavorite() {
            return favorite;
        }

        @Override
        public boolean equals(Object other) {
            return IFavoriteChannelItem.Impl.isSame(this, other);
        }

        @Override
        public int hashCode() {
            return IFavoriteChannelItem.Impl.hash(this);
        }
    }
}
