package com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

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

        String getTitle();

        String getLogo();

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

            /**
             * Items are equal when they stand for the same channel in the same state, whichever
             * class holds them, so a marked copy equals the model's own item.
             */
            public static boolean isSame(IFavoriteChannelItem item, Object other) {
                if (item == other) {
                    return true;
                }
                if (!(other instanceof IFavoriteChannelItem)) {
                    return false;
                }
                IFavoriteChannelItem that = (IFavoriteChannelItem) other;
                return Objects.equals(item.getId(), that.getId())
                        && item.isEntitled() == that.isEntitled()
                        && item.isFavorite() == that.isFavorite();
            }

            public static int hash(IFavoriteChannelItem item) {
                return Objects.hash(item.getId(), item.isEntitled(), item.isFavorite());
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
            public String getTitle() {
                return item.getTitle();
            }

            @Override
            public String getLogo() {
                return item.getLogo();
            }

            @Override
            public boolean isEntitled() {
                return item.isEntitled();
            }

            @Override
            public boolean isFavorite() {
                return favorite;
            }

            @Override
            public boolean equals(Object other) {
                return Impl.isSame(this, other);
            }

            @Override
            public int hashCode() {
                return Impl.hash(this);
            }
        }
    }
}
