package com.ralrevex.orionandroid.model.layout;

import com.ralrevex.orionandroid.model.curentlymostwatched.ICurrentlyMostWatchedModel;
import com.ralrevex.orionandroid.model.genres.IGenresModel;
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannelsModel;
import com.ralrevex.orionandroid.model.trending.ITrendingModel;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;

/**
 * A lane filled by the app itself. Its native type ("saved_content", "continue_watching",
 * "my_most_watched", "most_watched", "trending_searches", "genres") says which model it holds.
 */
public interface INativeModel {
    String getNativeType();

    String getTitle();

    String getFeedId();

    ISavedModel getSavedModel();

    IMostWatchedChannelsModel getMyMostWatchedChannelsModel();

    ICurrentlyMostWatchedModel getCurrentlyMostWatchedModel();

    ITrendingModel getTrendingModel();

    IGenresModel getGenresModel();
}
