/*
 * Fills a SearchModel with two lists for the search screen. For each list, load runs the matching
 * processor synchronously over the given data source, which writes the response into the Search
 * table. read then fetches the stored row of that type, parses its JSON as a SearchResult and maps
 * each entry to a SearchItem. load swallows errors, so read works on whatever the table holds: a
 * response from an earlier run, or nothing, which gives an empty list. Recent searches are loaded
 * before popular ones, and only for a logged-in session.
 */
package com.ralrevex.orionandroid.viewmodel.search;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry;
import com.ralrevex.orionandroid.xcore.gson.search.SearchEntitiesMapperKt;
import com.ralrevex.orionandroid.xcore.gson.search.SearchResult;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;
import com.ralrevex.orionandroid.xcore.impl.model.Search;
import com.ralrevex.orionandroid.xcore.impl.processor.search.PopularSearchProcessor;
import com.ralrevex.orionandroid.xcore.impl.processor.search.RecentSearchProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen before a query: the user's recent searches (only when logged in) and the
 * searches trending now, each loaded, stored as its Search row and read back. A list that fails to
 * load is read from what is stored.
 */
public class SearchExecutable extends BaseExecutable<ISearchModel> {

    /**
     * Both lists pass this same data source key.
     */
    private static final String DATA_SOURCE_KEY = "xcore:okhttpdatasource";

    @Override
    public ISearchModel execute() throws Exception {
        SearchModel model = new SearchModel();
        // When the user is logged out, recentSearches is never assigned, so it keeps SearchModel's
        // default.
        if (HorizonConfig.getInstance().isLoggedIn()) {
            load(Api.SearchV2.getRecentSearchUri(), RecentSearchProcessor.SYSTEM_SERVICE_KEY);
            model.recentSearches = read(Search.TYPE_RECENT);
        }
        load(Api.SearchV2.getPopularSearchUri(), PopularSearchProcessor.SYSTEM_SERVICE_KEY);
        model.popularSearches = read(Search.TYPE_POPULAR);
        return model;
    }

    private static void load(String uri, String processorKey) {
        // Any exception, including a network or processor failure, is caught here, so one failed
        // list does not stop the other from loading.
        try {
            Core.with(ContextHolder.get())
                    .setDataSourceRequest(new DataSourceRequest(uri))
                    .setProcessorKey(processorKey)
                    .setDataSourceKey(DATA_SOURCE_KEY)
                    .executeSync();
        } catch (Exception ignored) {
            // the stored list is shown
        }
    }

    /**
     * The movies and series, then the providers, then the TV programmes, of the stored response of the given type.
     */
    static List<SearchItem> read(String type) {
        List<SearchItem> items = new ArrayList<>();
        // Selects the rows whose type column equals the given type, for example
        // Search.TYPE_POPULAR; only the response column is read.
        CursorModel cursor = ContentProvider.core().table(Search.TABLE).where(Search.TYPE + " = ?").whereArgs(type).cursor();
        String response;
        try {
            response = cursor == null ? null : CursorUtils.getString(Search.RESPONSE, cursor);
        } finally {
            // The cursor is closed before parsing, even if reading the column throws.
            CursorUtils.close(cursor);
        }
        // A missing row or empty stored text returns an empty, mutable list without calling Gson.
        if (StringUtil.isEmpty(response)) {
            return items;
        }
        // Gson returns null for blank JSON, which the next check handles; malformed JSON throws
        // JsonSyntaxException out of read.
        SearchResult result = new Gson().fromJson(response, SearchResult.class);
        if (result == null) {
            return items;
        }
        // Each group and its entry list may be missing from the response. A missing one adds
        // nothing, and the other groups are still read.
        if (result.getMoviesAndSeries() != null && result.getMoviesAndSeries().getEntries() != null) {
            for (MoviesAndSeriesEntry entry : result.getMoviesAndSeries().getEntries()) {
                items.add(SearchEntitiesMapperKt.toSearch(entry));
            }
        }
        if (result.getProviders() != null && result.getProviders().getEntries() != null) {
            for (ProviderEntry entry : result.getProviders().getEntries()) {
                items.add(SearchEntitiesMapperKt.toSearch(entry));
            }
        }
        if (result.getTvPrograms() != null && result.getTvPrograms().getEntries() != null) {
            for (TvProgramEntry entry : result.getTvPrograms().getEntries()) {
                items.add(SearchEntitiesMapperKt.toSearch(entry));
            }
        }
        return items;
    }
}
