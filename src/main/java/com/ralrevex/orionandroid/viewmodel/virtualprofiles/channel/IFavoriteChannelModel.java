package com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel;

import java.io.Serializable;
import java.util.List;

/**
 * The channels that a profile may pick as favourites, each marked whether it is one. Serializable,
 * so it travels in a dialog's arguments.
 */
public interface IFavoriteChannelModel extends Serializable {

    /**
     * The profile's favourites, in the order the profile keeps them.
     */
    List<IFavoriteChannelItem> getFavoriteChannels();

    /**
     * Every channel the profile may pick, each marked whether it is a favourite.
     */
    List<IFavoriteChannelItem> getChannels();

    interface IFavoriteChannelItem extends Serializable {

        /**
         * The channel's station service id.
         */
        String getId();

        boolean isEntitled();

        boolean isFavorite();

        final class Impl {

            private Impl() {
            }

            /**
             * The same channel, marked or unmarked as a favourite; the item itself is left as it is.
             */
            public static IFavoriteChannelItem updateFavorite(IFavoriteChannelItem item, boolean favorite) {
                return new FavoriteUpdated(item instanceof FavoriteUpdated ? ((FavoriteUpdated) item).item : item, favorite);
            }
        }

        final class FavoriteUpdated implements IFavoriteChannelItem {
            private final IFavoriteChannelItem item;
            private final boolean favorite;

            FavoriteUpdated(IFavoriteChannelItem item, boolean favorite) {
                this.item = item;
                this.favorite = favorite;
            }

            @Override
            public String getId() {
                return item.getId();
            }

            @Override
            public boolean isEntitled() {
                return item.isEntitled();
            }

            @Override
            public boolean isFavorite() {
                return favorite;
            }
        }
    }
}
