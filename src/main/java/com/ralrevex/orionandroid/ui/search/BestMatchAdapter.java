/*
 * Lays out one best-match search result as a flat list: an optional header row, then person,
 * provider, movie-and-series and TV-program entries, in that order. updateBestMatch must run
 * before anything else, because it computes the item count and the closed range of positions the
 * section occupies. getItemViewType and onBindViewHolder both turn a position into an entry index
 * by subtracting the header slot and then the running counts of each entry kind. Click listeners
 * are plain fields that the owner assigns before rows are bound.
 */
package com.ralrevex.orionandroid.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.google.common.collect.Range;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.search.holders.BaseSearchSectionViewHolder;
import com.ralrevex.orionandroid.ui.search.holders.SearchHeaderViewHolder;
import com.ralrevex.orionandroid.viewmodel.search.BestMatch;

final class BestMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible so the owner can set them directly; each is passed unchanged to the matching
     * bind call, so an unset listener reaches the holder as null.
     */
    View.OnClickListener providerClickListener;
    View.OnClickListener moviesAndSeriesClickListener;
    View.OnClickListener personClickListener;
    View.OnClickListener tvProgramClickListener;

    /**
     * Localized labels read once in the constructor and handed to every movie-and-series bind.
     */
    private final String seasonShortLabel;
    private final String seriesEpisodeLabel;
    private final String seasonLabel;
    private final String episodesLabel;

    private BestMatch bestMatch;

    private int itemCount;
    /**
     * Closed range of positions held by the section, or null when the last update had no entries.
     */
    private Range<Integer> sectionRange;
    private boolean hasBestMatchHeader;

    BestMatchAdapter(Context context) {
        seasonShortLabel = context.getString(R.string.SEARCH_SEASON_SHORT);
        seriesEpisodeLabel = context.getString(R.string.SEARCH_SERIES_EP);
        seasonLabel = context.getString(R.string.SEARCH_SEASON);
        episodesLabel = context.getString(R.string.EPISODES_SEARCH_NOCAPS);
    }

    /**
     * Empties the held BestMatch itself, which is the same object the caller passed to
     * updateBestMatch, and reports zero items.
     */
    final void clear() {
        if (bestMatch != null) {
            bestMatch.clear();
        }
        itemCount = 0;
    }

    /**
     * Recomputes the layout for a new result; bestMatch must be non-null because isEmpty is called
     * on it. With a header and 5 entries the range is 0..5 and the count is 6; without a header it
     * is 0..4 and the count is 5.
     */
    final void updateBestMatch(BestMatch bestMatch, Api.SearchV2.SEARCH_STRATEGY_TYPE searchStrategyType) {
        this.bestMatch = bestMatch;

        itemCount = 0;
        sectionRange = null;

        this.hasBestMatchHeader = searchStrategyType == Api.SearchV2.SEARCH_STRATEGY_TYPE.all
                || searchStrategyType == Api.SearchV2.SEARCH_STRATEGY_TYPE.person;
        // Without a header the range has to stop one short of getCount, so this value is
        // subtracted from the upper end.
        int emptyHeaderCount = this.hasBestMatchHeader ? 0 : 1;

        if (!this.bestMatch.isEmpty()) {
            sectionRange = Range.closed(itemCount, itemCount + this.bestMatch.getCount() - emptyHeaderCount);
            itemCount = sectionRange.upperEndpoint() + 1;
        }
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Positions outside the section get type 0; when there is no section, that means every
        // position.
        if (sectionRange == null || !sectionRange.contains(position)) {
            return 0;
        }

        if ((sectionRange.lowerEndpoint() == position) && hasBestMatchHeader) {
            return -1;
        }

        int persons = bestMatch.getPersonsCount();
        int providers = bestMatch.getProvidesCount();
        // Turns the adapter position into an entry index. With a header, 2 persons and 3
        // providers, position 1 gives 0 (type 2), position 3 gives 2 (type 3, since 2 < 5), and
        // position 6 gives 5 (type 1).
        position -= (hasBestMatchHeader ? 1 : 0);

        if (position < persons) {
            return 2;
        }
        if (position < persons + providers) {
            return 3;
        }

        // Movies, series and TV programs all share type 1.
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Context context = holder.itemView.getContext();

        // Applies the same header shift as getItemViewType, so the type and the index agree.
        position -= (hasBestMatchHeader ? 1 : 0);

        if (viewType == 2) {
            ((BaseSearchSectionViewHolder) holder).bindPerson(bestMatch.getPersonEntries().get(position), personClickListener);
        } else if (viewType == 1) {
            int persons = bestMatch.getPersonsCount();
            int providers = bestMatch.getProvidesCount();
            int personsAndProviders = persons + providers;

            if (position < personsAndProviders) {
                ((BaseSearchSectionViewHolder) holder)
                        .bindProvider(bestMatch.getProviderEntries().get(position - persons), providerClickListener);
            } else {
                // Indices past persons and providers fall into movies first, then TV programs.
                // With 2 persons, 3 providers and 4 movies, index 9 is the TV program at 9 - 2 - 3
                // - 4 = 0. An index beyond all four counts binds nothing.
                int movies = bestMatch.getMoviesAndSeriesCount();
                int upToMovies = personsAndProviders + movies;
                if (position < upToMovies) {
                    ((BaseSearchSectionViewHolder) holder).bindMoviesAndSeries(bestMatch.getMoviesAndSeriesEntries().get(position - persons - providers),
                            seriesEpisodeLabel, seasonShortLabel, seasonLabel, episodesLabel,
                            moviesAndSeriesClickListener);
                } else if (position < upToMovies + bestMatch.getTvProgramsCount()) {
                    ((BaseSearchSectionViewHolder) holder).bindTvProgram(bestMatch.getTvProgramEntries().get(position - persons - providers - movies), tvProgramClickListener);
                }
            }
        } else if (viewType == 3) {
            ((BaseSearchSectionViewHolder) holder).bindProvider(bestMatch.getProviderEntries().get(position - bestMatch.getPersonsCount()), providerClickListener);
        } else if (viewType == -1) {
            ((SearchHeaderViewHolder) holder).bind(context.getText(R.string.SEARCH_BEST_MATCH),
                    null, false, null, true);
        }
    }

    /**
     * Types 1, 2 and 3 share BaseSearchSectionViewHolder with different layouts; type -1 builds
     * the header holder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case 1:
                return new BaseSearchSectionViewHolder(context, R.layout.adapter_search_item_best_match);
            case 2:
                return new BaseSearchSectionViewHolder(context, R.layout.adapter_search_item_best_match_cast_and_crew);
            case 3:
                return new BaseSearchSectionViewHolder(context, R.layout.adapter_search_item_best_match_provider);
            case -1:
                return new SearchHeaderViewHolder(context, parent);
            // Type 0, which is used for positions outside the section, gets no holder.
            default:
                return null;
        }
    }
}
