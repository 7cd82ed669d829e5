/*
 * Builds a native lane in one static step: load creates the instance with the feed's type and id
 * and the lane title, then fetches one content model chosen by the type and stores it in the
 * matching field. The fetches run synchronously through execute() on the factory's calls or on
 * LinearTrendsExecutable. CurrentlyMostWatchedModel adapts the linear trends result and the lane
 * position to the most-watched interface. The getters only read fields, and no field is assigned
 * after load returns.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.model.cq.Native;
import com.ralrevex.orionandroid.model.curentlymostwatched.ICurrentlyMostWatchedModel;
import com.ralrevex.orionandroid.model.genres.IGenresModel;
import com.ralrevex.orionandroid.model.layout.ILayoutModel;
import com.ralrevex.orionandroid.model.layout.INativeModel;
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannelsModel;
import com.ralrevex.orionandroid.model.trending.ITrendingModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvItemsModel;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.curentlymostwatched.LinearTrendsExecutable;
import com.ralrevex.orionandroid.viewmodel.curentlymostwatched.LinearTrendsModel;
import com.ralrevex.orionandroid.viewmodel.curentlymostwatched.LinearTrendsState;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.Location;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.MostWatchedChannelsModel;

import org.koin.java.KoinJavaComponent;

/**
 * A lane that the app fills itself: the model of its native feed's type, loaded through the view
 * model factory for the lane's title and position; the other models are null.
 */
final class NativeModel implements INativeModel {

    private final String nativeType;
    private final String title;
    private final String feedId;
    /**
     * These fields are not final because load fills at most one of these five after construction;
     * the others stay null for the life of the instance.
     */
    private ISavedModel savedModel;
    private IMostWatchedChannelsModel myMostWatchedChannelsModel;
    private ICurrentlyMostWatchedModel currentlyMostWatchedModel;
    private ITrendingModel trendingModel;
    private IGenresModel genresModel;

    private NativeModel(Native feed, String title) {
        this.nativeType = feed.getType();
        this.title = title;
        this.feedId = feed.getId();
    }

    /**
     * Loads the feed's model; null when there is none (signed out, no genres, a type that no lane
     * shows). The genres are those of the media group feed that the feed's id names.
     */
    @Nullable
    static NativeModel load(Native feed, String title, int position, ILayoutModel layoutModel) throws Exception {
        NativeModel model = new NativeModel(feed, title);
        IViewModelFactory factory = IViewModelFactory.Impl.get();
        // String.valueOf turns a null type into the text "null", which matches no case and reaches
        // default, so a feed without a type gives no lane rather than a NullPointerException in
        // the switch.
        switch (String.valueOf(feed.getType())) {
            case "saved_content":
                model.savedModel = factory.getSavedModel(position).execute();
                // An empty result from the factory drops the lane, because ConfigViewModelFactory
                // adds no lane when load returns null.
                return model.savedModel == null ? null : model;
            case "my_most_watched":
                // The active virtual profile comes from Koin, so the most-watched channels are
                // those of that profile, requested for the HOME location; this case returns the
                // model without a null check.
                String profileId = KoinJavaComponent.<IActiveVirtualProfileHolder>get(IActiveVirtualProfileHolder.class).getActiveProfileId();
                model.myMostWatchedChannelsModel = new MostWatchedChannelsModel(position, title,
                        factory.getMyMostWatchedChannelsModel(profileId, Location.HOME).execute().getItems());
                return model;
            case "most_watched":
                // The trends are loaded with the whole layout model, not just the feed; null
                // trends give no lane.
                LinearTrendsModel trends = new LinearTrendsExecutable(layoutModel).execute();
                if (trends == null) {
                    return null;
                }
                model.currentlyMostWatchedModel = new CurrentlyMostWatchedModel(trends, position);
                return model;
            case "trending_searches":
                // Unlike saved_content and genres, this case returns the model without checking
                // the result.
                model.trendingModel = factory.getTrendingModel(position, title, 0).execute();
                return model;
            case "genres":
                // feed.getId() selects the genres; a null result gives no lane.
                model.genresModel = factory.getGenresModel(position, feed.getId()).execute();
                return model.genresModel == null ? null : model;
            // saved_content, my_most_watched, most_watched, trending_searches and genres are the
            // only types that can yield a model; any other type gives null.
            default:
                return null;
        }
    }

    @Override
    public String getNativeType() {
        return nativeType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getFeedId() {
        return feedId;
    }

    @Override
    public ISavedModel getSavedModel() {
        return savedModel;
    }

    @Override
    public IMostWatchedChannelsModel getMyMostWatchedChannelsModel() {
        return myMostWatchedChannelsModel;
    }

    @Override
    public ICurrentlyMostWatchedModel getCurrentlyMostWatchedModel() {
        return currentlyMostWatchedModel;
    }

    @Override
    public ITrendingModel getTrendingModel() {
        return trendingModel;
    }

    @Override
    public IGenresModel getGenresModel() {
        return genresModel;
    }

    /**
     * The channels most watched now; with the A-spot shown beside them, the A-spot shows the first.
     */
    private static final class CurrentlyMostWatchedModel implements ICurrentlyMostWatchedModel {
        private final LinearTrendsModel trends;
        private final int orderPosition;

        CurrentlyMostWatchedModel(LinearTrendsModel trends, int orderPosition) {
            this.trends = trends;
            this.orderPosition = orderPosition;
        }

        @Override
        public IWatchTvItemsModel getCurrentlyMostWatchedItems() {
            return trends.getItems();
        }

        @Override
        public int getOrderPosition() {
            return orderPosition;
        }

        @Override
        public boolean isASpotContainsMostWatchedItem() {
            // True only when the trends state is a LinearTrendsState.ASpotAndMostWatched; any
            // other state, a null state included, gives false.
            return trends.getState() instanceof LinearTrendsState.ASpotAndMostWatched;
        }
    }
}
