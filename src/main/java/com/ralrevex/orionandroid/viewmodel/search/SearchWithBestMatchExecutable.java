/*
 * Runs a search, picks a single best-match entry, enriches the entries and packs everything into
 * an ISearchModel. execute fetches the response through SearchQueryService and falls back to the
 * SearchCache row for the same query when the response is empty, then parses it with Gson. It
 * takes at most one best-match entry from the first category that has one, trying persons,
 * providers, movies and series, then TV programs. It then computes replay availability for TV
 * programs and attaches bookmarks and durations to movies and series. The result becomes a
 * SearchModel whose person entries are then cleared.
 */
package com.ralrevex.orionandroid.viewmodel.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.search.model.ChannelRestriction;
import com.ralrevex.orionandroid.viewmodel.search.model.SearchParams;
import com.ralrevex.orionandroid.xcore.gson.search.EpisodeMatch;
import com.ralrevex.orionandroid.xcore.gson.search.IEntry;
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry;
import com.ralrevex.orionandroid.xcore.gson.search.SearchCollection;
import com.ralrevex.orionandroid.xcore.gson.search.SearchResult;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;
import com.ralrevex.orionandroid.xcore.impl.model.SearchCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class SearchWithBestMatchExecutable extends BaseExecutable<ISearchModel> {
    /**
     * Koin injects these lazily, so each dependency is resolved on its first getValue call.
     */
    private final Lazy<ILatestBookmarksHolder> bookmarksHolder = KoinJavaComponent.inject(ILatestBookmarksHolder.class);
    private final Lazy<IListingReplayRule> replayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    private SearchParams searchParams;

    public SearchWithBestMatchExecutable(final SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    @Nullable
    private SearchResult loadCachedResult() {
        // The cursor is closed in finally even when parsing throws; when no cursor comes back, the
        // initial response value is what gets parsed.
        CursorModel cursor = null;
        String response = "";
        try {
            cursor = ContentProvider.core().table(SearchCache.TABLE)
                    .where("query=?")
                    .whereArgs(searchParams.getSearchQuery())
                    .cursor();
            if (cursor != null) {
                response = cursor.getAsString("response");
            }
            return parseResult(response);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @Nullable
    private static SearchResult parseResult(@NonNull String response) {
        return new Gson().fromJson(response, SearchResult.class);
    }

    /**
     * Scans only when getEntryCount is positive. It moves the first entry flagged as best match
     * out of the collection into the returned list, so the result holds zero or one element and
     * the collection loses that entry. The entries list must support iterator removal.
     */
    private static <T extends IEntry> List<T> extractBestMatch(SearchCollection<T> searchCollection) {
        final List<T> bestMatches = new ArrayList<>();
        if (searchCollection != null) {
            final long availableCount = searchCollection.getEntryCount();
            if (availableCount > 0) {
                Iterator<T> iterator = searchCollection.getEntries().iterator();
                while (iterator.hasNext()) {
                    T entry = iterator.next();
                    if (entry.isBestMatch()) {
                        bestMatches.add(entry);
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return bestMatches;
    }

    /**
     * Fetches restrictions for all stations in one call. For each entry that has both a
     * restriction and an episode match, it asks the replay rule whether to show replay; entries
     * lacking either are not updated.
     */
    private void applyReplayAvailability(Collection<TvProgramEntry> tvProgramEntries) {
        if (tvProgramEntries == null || tvProgramEntries.isEmpty()) return;
        Map<String, ChannelRestriction> stationToRestrictionMap = ChannelRestrictionsFetcherKt.getQueryStation(tvProgramEntries);
        for (TvProgramEntry tvProgramEntry : tvProgramEntries) {
            EpisodeMatch episodeMatch = tvProgramEntry.getEpisodeMatch();
            ChannelRestriction restriction = stationToRestrictionMap.get(tvProgramEntry.getStationId());
            if (restriction != null && episodeMatch != null) {
                // The first argument is always false here; the rest come from the channel
                // restriction, the entry's own replay flag, and the episode's start and end times.
                final boolean isReplayAvailable = replayRule.getValue().displayReplayIcon(
                        false, restriction.getReplayTvEnabled(), tvProgramEntry.isReplayTvAvailable()
                        , episodeMatch.getStartTime(), episodeMatch.getEndTime()
                        , restriction.getReplayTvAvailability(), restriction.getStartOverAvailability()
                        , restriction.getReplayTvVosdalAvailability());
                tvProgramEntry.setCalculatedReplayAvailable(isReplayAvailable);
            }
        }
    }

    /**
     * Looks up a bookmark for each entry, using its id as the media group id. Only bookmarked
     * entries query the local media table for a feature-film duration. The bookmark is set on
     * every entry even when it is null, overwriting any earlier value.
     */
    private void applyBookmarksAndDuration(List<MoviesAndSeriesEntry> moviesAndSeriesEntries) {
        if (moviesAndSeriesEntries != null) {
            for (MoviesAndSeriesEntry entry : moviesAndSeriesEntries) {
                final IBookmark bookmark = bookmarksHolder.getValue().getBookmarkByMediaGroupId(entry.getId());
                if (bookmark != null) {
                    CursorModel cursor =
                            ContentProvider.core().table(MediaItem.TABLE)
                                    .projection("duration")
                                    .where("mediaGroupId = ? AND mediaType = '" + MediaType.FEATURE_FILM.value() + "'")
                                    .whereArgs(entry.getId())
                                    .cursor();
                    try {
                        // Scales the duration by 1000 and rounds, so 5400.4 gives 5400400. Any
                        // exception while reading the cursor is swallowed and leaves the duration
                        // unset.
                        long durationInMillis = Math.round(CursorUtils.getDouble("duration", cursor) * 1000);
                        entry.setDurationInMillis(durationInMillis);
                    } catch (Exception ignore) {
                    } finally {
                        CursorUtils.close(cursor);
                    }
                }
                entry.setBookmark(bookmark);
            }
        }
    }

    @Override
    public ISearchModel execute() throws Exception {
        // An empty response, as judged by StringUtil.isEmpty, triggers the cache fallback, keyed
        // by the same query text that SearchQueryProcessor writes.
        String response = new SearchQueryService(searchParams).loadAndStore();
        SearchResult searchResult = null;
        if (StringUtil.isEmpty(response)) {
            searchResult = loadCachedResult();
        } else {
            searchResult = parseResult(response);
        }
        if (searchResult != null) {
            List<PersonEntry> persons = extractBestMatch(searchResult.getPersons());
            final List<ProviderEntry> providers;
            final List<MoviesAndSeriesEntry> moviesAndSeries;
            final List<TvProgramEntry> tvPrograms;

            final BestMatch bestMatch;

            // Categories are tried in a fixed priority, and once one yields a best match the later
            // ones are never passed to extractBestMatch, so their collections keep all their
            // entries. Example: a result with a best-match person and a best-match movie puts the
            // person in BestMatch and leaves the movie in moviesAndSeries.
            if (!persons.isEmpty()) {
                providers = Collections.emptyList();
                moviesAndSeries = Collections.emptyList();
                tvPrograms = Collections.emptyList();
                bestMatch = new BestMatch(persons, providers, moviesAndSeries, tvPrograms);
            } else {
                providers = extractBestMatch(searchResult.getProviders());
                if (!providers.isEmpty()) {
                    persons = Collections.emptyList();
                    moviesAndSeries = Collections.emptyList();
                    tvPrograms = Collections.emptyList();
                    bestMatch = new BestMatch(persons, providers, moviesAndSeries, tvPrograms);
                } else {
                    moviesAndSeries = extractBestMatch(searchResult.getMoviesAndSeries());
                    if (!moviesAndSeries.isEmpty()) {
                        persons = Collections.emptyList();
                        tvPrograms = Collections.emptyList();
                        bestMatch = new BestMatch(persons, Collections.<ProviderEntry>emptyList(), moviesAndSeries, tvPrograms);

                    } else {
                        tvPrograms = extractBestMatch(searchResult.getTvPrograms());
                        if (!tvPrograms.isEmpty()) {
                            persons = Collections.emptyList();
                            bestMatch = new BestMatch(persons, Collections.<ProviderEntry>emptyList(), Collections.<MoviesAndSeriesEntry>emptyList(), tvPrograms);
                        } else {
                            persons = Collections.emptyList();
                            bestMatch = new BestMatch(persons, Collections.<ProviderEntry>emptyList(), Collections.<MoviesAndSeriesEntry>emptyList(), Collections.<TvProgramEntry>emptyList());
                        }
                    }
                }
            }

            // Both the best-match entry and the remaining TV program entries get replay flags,
            // because extractBestMatch moved the best match out of the collection.
            applyReplayAvailability(bestMatch.getTvProgramEntries());

            if (searchResult.getTvPrograms() != null) {
                applyReplayAvailability(searchResult.getTvPrograms().getEntries());
            }

            // The best-match list is processed separately from the result's entries because its
            // entry was removed from them.
            if (searchResult.getMoviesAndSeries() != null && bestMatch.getMoviesAndSeriesEntries() != null) {
                applyBookmarksAndDuration(searchResult.getMoviesAndSeries().getEntries());
                applyBookmarksAndDuration(bestMatch.getMoviesAndSeriesEntries());
            }

            SearchModel searchModel = new SearchModel(searchResult, bestMatch);

            // After the model is built, person entries are cleared from both the best match and
            // the person collection, so the returned model carries no person entries; if a person
            // was chosen as best match, the best match ends up empty.
            BestMatch searchBestMatch = searchModel.getBestMatch();
            SearchCollection<PersonEntry> searchCollection = searchModel.getPersons();
            if (searchBestMatch != null) {
                List<PersonEntry> searchBestMatchPersons = searchBestMatch.getPersonEntries();
                if (searchBestMatchPersons != null) {
                    searchBestMatchPersons.clear();
                }
            }
            if (searchCollection != null) {
                List<PersonEntry> searchPersons = searchCollection.getEntries();
                if (searchPersons != null) {
                    searchPersons.clear();
                }
            }
            return searchModel;
        } else {
            // A null parse result is reported to CrashSender, and an empty model is returned
            // instead of throwing.
            CrashSender.logException(new IllegalStateException("Search result model is null"));
            return new SearchModel();
        }
    }
}
