/*
 * A read-only view of one search outcome for screens to consume. It offers a best match,
 * per-category search collections reachable by getter or by search type, recent and popular search
 * suggestions, web channel and video results, a total count and an emptiness check.
 */
package com.ralrevex.orionandroid.viewmodel.search;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry;
import com.ralrevex.orionandroid.xcore.gson.search.SearchCollection;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;

import java.util.List;

public interface ISearchModel {
    BestMatch getBestMatch();

    /**
     * Maps a search type to its category collection; SearchModel returns null for any type it does
     * not map.
     */
    SearchCollection<?> getCollection(Api.SearchV2.SEARCH_TYPE searchType);

    SearchCollection<MoviesAndSeriesEntry> getMoviesAndSeries();

    SearchCollection<PersonEntry> getPersons();

    List<SearchItem> getPopularSearches();

    SearchCollection<ProviderEntry> getProviders();

    List<SearchItem> getRecentSearches();

    int getTotalCount();

    SearchCollection<TvProgramEntry> getTvPrograms();

    List<Channel> getWebChannelsSearches();

    List<Video> getWebVideosSearches();

    boolean isEmpty();
}
