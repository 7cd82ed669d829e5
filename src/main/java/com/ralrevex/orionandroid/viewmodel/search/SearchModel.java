/*
 * Implements ISearchModel over one SearchResult, one BestMatch, recent and popular search lists,
 * and web channel and video lists. Each constructor fills one group of data and gives the rest
 * empty defaults. The no-argument constructor builds an empty model, the web constructor takes web
 * results, the result constructor takes API results with a best match, and the list constructor
 * takes recent searches. Category getters read straight through to SearchResult. The private empty
 * checks treat a null collection like one with zero total results, so getTotalCount and isEmpty
 * never dereference null.
 */
package com.ralrevex.orionandroid.viewmodel.search;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IWebSearchModel;
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry;
import com.ralrevex.orionandroid.xcore.gson.search.SearchCollection;
import com.ralrevex.orionandroid.xcore.gson.search.SearchResult;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchModel implements ISearchModel {
    /**
     * Package-private and non-final, unlike the other fields, so code in this package can replace
     * the list.
     */
    List<SearchItem> recentSearches;
    private final BestMatch bestMatch;
    private final SearchResult searchResult;
    List<SearchItem> popularSearches;
    private final List<Channel> webChannels;
    private final List<Video> webVideos;

    SearchModel() {
        this.recentSearches = new ArrayList<>();
        this.bestMatch = new BestMatch();
        this.searchResult = new SearchResult();
        this.popularSearches = new ArrayList<>();
        this.webChannels = new ArrayList<>();
        this.webVideos = new ArrayList<>();
    }

    /**
     * Keeps the web model's own channel and video lists when they are present, without copying
     * them. It substitutes empty lists for null, so later isEmpty calls never hit null.
     */
    public SearchModel(IWebSearchModel webSearchModel) {
        if (webSearchModel.getChannels() != null) {
            this.webChannels = webSearchModel.getChannels();
        } else {
            this.webChannels = new ArrayList<>();
        }

        if (webSearchModel.getVideos() != null) {
            this.webVideos = webSearchModel.getVideos();
        } else {
            this.webVideos = new ArrayList<>();
        }

        this.searchResult = new SearchResult();
        this.bestMatch = new BestMatch();
        this.recentSearches = new ArrayList<>();
        this.popularSearches = new ArrayList<>();
    }

    /**
     * Stores the given result and best match by reference. SearchWithBestMatchExecutable uses this
     * constructor and then clears person entries through the objects stored here.
     */
    SearchModel(SearchResult searchResult, BestMatch bestMatch) {
        this.searchResult = searchResult;
        this.bestMatch = bestMatch;
        this.recentSearches = new ArrayList<>();
        this.popularSearches = new ArrayList<>();
        this.webChannels = new ArrayList<>();
        this.webVideos = new ArrayList<>();
    }

    /**
     * Takes only recent searches; popular searches get an immutable empty list, which the private
     * constructor copies into a mutable ArrayList.
     */
    SearchModel(List<SearchItem> recentSearches) {
        this(recentSearches, Collections.<SearchItem>emptyList());
    }

    private SearchModel(List<SearchItem> recentSearches, List<SearchItem> popularSearches) {
        this.recentSearches = new ArrayList<>(recentSearches);
        this.popularSearches = new ArrayList<>(popularSearches);
        this.searchResult = new SearchResult();
        this.bestMatch = new BestMatch();
        this.webChannels = new ArrayList<>();
        this.webVideos = new ArrayList<>();
    }

    /**
     * && binds tighter than ||, so this reads as (entry non-null with zero total results) or entry
     * null; either case counts the category as empty.
     */
    private boolean isMoviesAndSeriesEmpty() {
        SearchCollection<MoviesAndSeriesEntry> entry = searchResult.getMoviesAndSeries();
        return entry != null && entry.getTotalResults() == 0 || entry == null;
    }

    private boolean isTvProgramsEmpty() {
        SearchCollection<TvProgramEntry> entry = searchResult.getTvPrograms();
        return entry != null && entry.getTotalResults() == 0 || (entry == null);
    }

    private boolean isPersonsEmpty() {
        SearchCollection<PersonEntry> entry = searchResult.getPersons();
        return entry != null && entry.getTotalResults() == 0 || (entry == null);
    }

    private boolean isProvidersEmpty() {
        SearchCollection<ProviderEntry> entry = searchResult.getProviders();
        return entry != null && entry.getTotalResults() == 0 || (entry == null);
    }

    @Override
    public BestMatch getBestMatch() {
        return bestMatch;
    }

    /**
     * Checks the four search types in turn; any other type, including null, yields null, so
     * callers must handle a null collection.
     */
    @Override
    public SearchCollection<?> getCollection(Api.SearchV2.SEARCH_TYPE searchType) {
        if (searchType == Api.SearchV2.SEARCH_TYPE.persons) {
            return getPersons();
        }
        if (searchType == Api.SearchV2.SEARCH_TYPE.providers) {
            return getProviders();
        }
        if (searchType == Api.SearchV2.SEARCH_TYPE.tvPrograms) {
            return getTvPrograms();
        }
        if (searchType == Api.SearchV2.SEARCH_TYPE.moviesAndSeries) {
            return getMoviesAndSeries();
        }
        return null;
    }

    @Override
    public SearchCollection<MoviesAndSeriesEntry> getMoviesAndSeries() {
        return searchResult.getMoviesAndSeries();
    }

    @Override
    public SearchCollection<PersonEntry> getPersons() {
        return searchResult.getPersons();
    }

    @Override
    public List<SearchItem> getPopularSearches() {
        return popularSearches;
    }

    @Override
    public SearchCollection<ProviderEntry> getProviders() {
        return searchResult.getProviders();
    }

    @Override
    public List<SearchItem> getRecentSearches() {
        return recentSearches;
    }

    /**
     * For each category that is not empty by its total-results check, adds that collection's
     * getSize, then adds the recent and popular search counts. Web channels and videos are not
     * counted. Example: sizes of 5 movies and 3 persons, no providers or TV programs, and 2 recent
     * searches give 10.
     */
    @Override
    public int getTotalCount() {
        return (isMoviesAndSeriesEmpty() ? 0 : getMoviesAndSeries().getSize())
                + (isPersonsEmpty() ? 0 : getPersons().getSize())
                + (isProvidersEmpty() ? 0 : getProviders().getSize())
                + (isTvProgramsEmpty() ? 0 : getTvPrograms().getSize())
                + recentSearches.size()
                + popularSearches.size();
    }

    @Override
    public SearchCollection<TvProgramEntry> getTvPrograms() {
        return searchResult.getTvPrograms();
    }

    @Override
    public List<Channel> getWebChannelsSearches() {
        return webChannels;
    }

    @Override
    public List<Video> getWebVideosSearches() {
        return webVideos;
    }

    /**
     * Unlike getTotalCount, this also requires the web channel and video lists to be empty. A
     * model holding only web results is therefore non-empty yet has a total count of 0.
     */
    @Override
    public boolean isEmpty() {
        return isMoviesAndSeriesEmpty() &&
                isTvProgramsEmpty() &&
                isPersonsEmpty() &&
                isProvidersEmpty() &&
                recentSearches.isEmpty() &&
                popularSearches.isEmpty()
                && webChannels.isEmpty()
                && webVideos.isEmpty();
    }
}
