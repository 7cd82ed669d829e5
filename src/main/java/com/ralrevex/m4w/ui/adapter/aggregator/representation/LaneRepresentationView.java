/*
 * Picks the view holder class for a lane by its Kind; every kind uses the m4w_item_lane layout
 * handed to the base. The item and menu listeners are fields of the base class. They are read each
 * time a holder is built and passed into it, in an argument order that differs between holder
 * classes.
 */
package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.view.View;

import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.aggregator.BaseRepresentationView;
import com.ralrevex.m4w.ui.adapter.aggregator.BaseRepresentationViewHolder;

/**
 * Builds the holder of one kind of lane; every lane shares the title, "see all" and list layout.
 */
public class LaneRepresentationView extends BaseRepresentationView {

    public enum Kind {
        VIDEOS, CHANNELS, CHANNELS_ALL, CHANNELS_AUTO_SCROLL, CHANNELS_FEATURED, CATEGORIES, PLAYLISTS
    }

    private final Kind kind;

    public LaneRepresentationView(Kind kind) {
        super(R.layout.m4w_item_lane);
        this.kind = kind;
    }

    @Override
    public BaseRepresentationViewHolder getRepresentationViewHolder(View itemView) {
        // Kind must not be null, since switching on a null enum throws a NullPointerException.
        switch (kind) {
            case VIDEOS:
                return new VideosRepresentationViewHolder(itemView, onItemClickListener, menuClickListener);
            case CHANNELS_ALL:
                return new ChannelsAllRepresentViewHolder(itemView, menuClickListener, onItemClickListener);
            case CHANNELS_AUTO_SCROLL:
                return new ChannelsAutoScrollViewHolder(itemView, menuClickListener, onItemClickListener);
            case CHANNELS_FEATURED:
                // Featured channels and categories get only the item listener, so these lanes
                // receive no menu listener.
                return new FeaturedChannelsRepresentViewHolder(itemView, onItemClickListener);
            case CATEGORIES:
                return new CategoriesRepresentViewHolder(itemView, onItemClickListener);
            case PLAYLISTS:
                return new PlaylistsRepresentViewHolder(itemView, onItemClickListener, menuClickListener);
            // CHANNELS shares its branch with default.
            case CHANNELS:
            default:
                return new ChannelsRepresentViewHolder(itemView, menuClickListener, onItemClickListener);
        }
    }
}
