/*
 * Turns a search model into a flat list of Row records, served both to the RecyclerView and to the
 * sticky-header decoration. updateItems picks the row kind from the strategy, getItemViewType
 * hands each row's type to onCreateViewHolder, and onBindViewHolder casts the row's data back to
 * what that type was built with, so a type and its payload must always be added together. Header
 * ids come from each row's title resource, and the bound section holders are kept in fields until
 * clear() forgets them with the rows.
 */
package com.ralrevex.orionandroid.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.search.holders.ActorsSearchSectionViewHolder;
import com.ralrevex.orionandroid.ui.search.holders.BaseSearchSectionViewHolder;
import com.ralrevex.orionandroid.ui.search.holders.RecentSearchSectionViewHolder;
import com.ralrevex.orionandroid.ui.search.holders.SearchHeaderViewHolder;
import com.ralrevex.orionandroid.ui.search.holders.SearchItemsViewHolder;
import com.ralrevex.orionandroid.viewmodel.search.BestMatch;
import com.ralrevex.orionandroid.viewmodel.search.ISearchModel;
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.PersonEntry;
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry;
import com.ralrevex.orionandroid.xcore.gson.search.SearchCollection;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The search results under sticky section headers. For the "all" strategy each section (recent
 * and popular searches, on a phone the best match, persons, providers, TV programs, movies and
 * series) is one row with a nested list; the header's show-more expands the providers, TV
 * programs and movies sections through their holders. For a single category every result is its own row and further pages are
 * appended, so getItemCount is the paging offset.
 * Each row's view carries "section title,position" under R.id.search_category_title, which the
 * sticky header click reads.
 */
public class SearchCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<SearchHeaderViewHolder> {

    /**
     * Types 1 to 5 and 10 are whole-section rows of the "all" strategy; 6 to 9 are single-result
     * rows of one category. Each value must stay distinct, because both onCreateViewHolder and
     * onBindViewHolder switch on it.
     */
    private static final int TYPE_RECENT = 1;
    private static final int TYPE_PERSONS = 2;
    private static final int TYPE_PROVIDERS = 3;
    private static final int TYPE_TV_PROGRAMS = 4;
    private static final int TYPE_MOVIES_AND_SERIES = 5;
    private static final int TYPE_PERSON = 6;
    private static final int TYPE_PROVIDER = 7;
    private static final int TYPE_TV_PROGRAM = 8;
    private static final int TYPE_MOVIE_OR_SERIES = 9;
    private static final int TYPE_BEST_MATCH = 10;

    /**
     * Set by the owner before binding; each bind hands the current value to a holder or nested
     * adapter, so a listener assigned later reaches only rows bound after that.
     */
    View.OnClickListener providersClickListener;
    View.OnClickListener personsClickListener;
    View.OnClickListener moviesAndSeriesClickListener;
    View.OnClickListener deleteRecentSearchClickListener;
    View.OnClickListener recentAndPopularClickListener;
    View.OnClickListener clearRecentSearchesClickListener;
    View.OnClickListener tvProgramClickListener;

    /**
     * The holder last bound to each section row: null until then and after clear(), and never set
     * by the single-category strategy. Each bind collapses the section again, so a rebound section
     * shows only its first three results.
     */
    SearchItemsViewHolder providerViewHolder;
    SearchItemsViewHolder tvProgramsViewHolder;
    SearchItemsViewHolder moviesAndSeriesViewHolder;

    private final Context context;
    /**
     * One Row per adapter position; updateItems only appends and clear() empties.
     */
    private final List<Row> rows = new ArrayList<>();

    /** One row: its view type, the section it belongs to, and what it shows. */
    private static final class Row {
        final int type;
        /**
         * Zero means the row has no header and gets no click tag; only the recent row uses it.
         */
        final int titleResId;
        final Api.SearchV2.SEARCH_TYPE searchType;
        /**
         * A list of entries for a section row, one entry for a single-result row, a BestMatch for
         * the best-match row.
         */
        final Object data;
        /**
         * Used only by the recent row, for the popular searches; null elsewhere.
         */
        final Object extra;

        Row(int type, int titleResId, Api.SearchV2.SEARCH_TYPE searchType, Object data, Object extra) {
            this.type = type;
            this.titleResId = titleResId;
            this.searchType = searchType;
            this.data = data;
            this.extra = extra;
        }
    }

    public SearchCategoriesAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        rows.clear();
        providerViewHolder = null;
        tvProgramsViewHolder = null;
        moviesAndSeriesViewHolder = null;
    }

    /**
     * Adds the model's results after the rows already held; the caller notifies the list.
     */
    public void updateItems(ISearchModel model, Api.SearchV2.SEARCH_STRATEGY_TYPE strategyType) {
        if (model == null) {
            return;
        }
        // Only the "all" strategy builds section rows; every other strategy value takes the
        // per-result branch.
        if (strategyType == Api.SearchV2.SEARCH_STRATEGY_TYPE.all) {
            // Null lists become empty ones, so the recent row never carries null into the casts at
            // bind time.
            List<SearchItem> recent = nonNull(model.getRecentSearches());
            List<SearchItem> popular = nonNull(model.getPopularSearches());
            // One row carries both lists and is added when either has items: no recent searches
            // but five popular ones still give the row, with an empty recent list.
            if (!recent.isEmpty() || !popular.isEmpty()) {
                rows.add(new Row(TYPE_RECENT, 0, null, recent, popular));
            }
            // the best match has left its category (SearchWithBestMatchExecutable); a phone has no best-match list
            // beside this one (SearchFragment), so it lists it here, in its own section
            if (!HorizonConfig.getInstance().isLarge() && !model.getBestMatch().isEmpty()) {
                rows.add(new Row(TYPE_BEST_MATCH, R.string.SEARCH_BEST_MATCH, null, model.getBestMatch(), null));
            }
            // Sections keep this order, and a missing or empty category adds no row and therefore
            // no header.
            addSection(TYPE_PERSONS, R.string.SEARCH_PERSONS, Api.SearchV2.SEARCH_TYPE.persons, model.getPersons());
            addSection(TYPE_PROVIDERS, R.string.SEARCH_PROVIDERS, Api.SearchV2.SEARCH_TYPE.providers, model.getProviders());
            addSection(TYPE_TV_PROGRAMS, R.string.SEARCH_TV_PROGRAMS, Api.SearchV2.SEARCH_TYPE.tvPrograms, model.getTvPrograms());
            addSection(TYPE_MOVIES_AND_SERIES, R.string.SEARCH_MOVIES_AND_SERIES, Api.SearchV2.SEARCH_TYPE.moviesAndSeries, model.getMoviesAndSeries());
        } else {
            // The four categories are appended in this order, one row per result, each keeping its
            // section's title: ten TV programs give ten TYPE_TV_PROGRAM rows sharing one header
            // id.
            addEntries(TYPE_PERSON, R.string.SEARCH_PERSONS, Api.SearchV2.SEARCH_TYPE.persons, model.getPersons());
            addEntries(TYPE_PROVIDER, R.string.SEARCH_PROVIDERS, Api.SearchV2.SEARCH_TYPE.providers, model.getProviders());
            addEntries(TYPE_TV_PROGRAM, R.string.SEARCH_TV_PROGRAMS, Api.SearchV2.SEARCH_TYPE.tvPrograms, model.getTvPrograms());
            addEntries(TYPE_MOVIE_OR_SERIES, R.string.SEARCH_MOVIES_AND_SERIES, Api.SearchV2.SEARCH_TYPE.moviesAndSeries, model.getMoviesAndSeries());
        }
    }

    private void addSection(int type, int titleResId, Api.SearchV2.SEARCH_TYPE searchType, SearchCollection<?> collection) {
        // Needs a non-null, non-empty entry list; that list itself becomes the row data.
        if (collection != null && collection.getEntries() != null && !collection.getEntries().isEmpty()) {
            rows.add(new Row(type, titleResId, searchType, collection.getEntries(), null));
        }
    }

    private void addEntries(int type, int titleResId, Api.SearchV2.SEARCH_TYPE searchType, SearchCollection<?> collection) {
        // A null collection or entry list adds nothing; an empty list adds nothing through the
        // loop.
        if (collection == null || collection.getEntries() == null) {
            return;
        }
        for (Object entry : collection.getEntries()) {
            rows.add(new Row(type, titleResId, searchType, entry, null));
        }
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    @Override
    public int getItemCount() {
        // Counts rows, not results: in the "all" strategy a section of twenty results is still one
        // row.
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Section types 3 to 5 share one holder class, single results share
        // BaseSearchSectionViewHolder with a layout per category, and the default branch serves
        // TYPE_MOVIE_OR_SERIES.
        switch (viewType) {
            case TYPE_RECENT:
                return new RecentSearchSectionViewHolder(context, parent);
            case TYPE_PERSONS:
                return new ActorsSearchSectionViewHolder(context, parent);
            case TYPE_PROVIDERS:
            case TYPE_TV_PROGRAMS:
            case TYPE_MOVIES_AND_SERIES:
                return new SearchItemsViewHolder(context, parent);
            case TYPE_BEST_MATCH:
                // The best match gets a plain nested vertical list; its adapter is set only at
                // bind time.
                View bestMatchView = LayoutInflater.from(context).inflate(R.layout.adapter_search_recycler_view, parent, false);
                ((RecyclerView) bestMatchView.findViewById(R.id.search_embedded_recycler_view))
                        .setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(bestMatchView) {
                };
            case TYPE_PERSON:
                return new BaseSearchSectionViewHolder(context, R.layout.adapter_search_item_cast_and_crew);
            case TYPE_PROVIDER:
                return new BaseSearchSectionViewHolder(context, R.layout.adapter_search_item_provider);
            case TYPE_TV_PROGRAM:
                return new BaseSearchSectionViewHolder(context, R.layout.adapter_search_item_tv);
            default:
                return new BaseSearchSectionViewHolder(context, R.layout.adapter_search_item);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        // Only header rows are tagged; the recent row's view type holds no other row, so its view
        // never carries a tag. For row 4 of the persons section the tag is the persons title, a
        // comma and 4.
        if (row.titleResId != 0) {
            holder.itemView.setTag(R.id.search_category_title, context.getString(row.titleResId) + "," + position);
        }
        // The holder casts hold because onCreateViewHolder built each holder from this same type,
        // and the data casts because updateItems paired each type with that payload.
        switch (row.type) {
            case TYPE_RECENT:
                // The recent rows take the remove listener in the second and the clear-history
                // listener in the third place (see RecentAndPopularAdapter).
                ((RecentSearchSectionViewHolder) holder).bindRecentAndPopular((List<SearchItem>) row.data,
                        (List<SearchItem>) row.extra, recentAndPopularClickListener, deleteRecentSearchClickListener,
                        clearRecentSearchesClickListener);
                break;
            case TYPE_PERSONS:
                ((ActorsSearchSectionViewHolder) holder).bindActors((List<PersonEntry>) row.data, personsClickListener);
                break;
            case TYPE_PROVIDERS:
                // Remembered for show-more and replaced on every bind; SearchItemsViewHolder.bind
                // resets it to collapsed.
                providerViewHolder = (SearchItemsViewHolder) holder;
                providerViewHolder.bind((List<?>) row.data, R.layout.adapter_search_item_provider, providersClickListener);
                break;
            case TYPE_TV_PROGRAMS:
                tvProgramsViewHolder = (SearchItemsViewHolder) holder;
                tvProgramsViewHolder.bind((List<?>) row.data, R.layout.adapter_search_item_tv, tvProgramClickListener);
                break;
            case TYPE_MOVIES_AND_SERIES:
                moviesAndSeriesViewHolder = (SearchItemsViewHolder) holder;
                moviesAndSeriesViewHolder.bind((List<?>) row.data, R.layout.adapter_search_item, moviesAndSeriesClickListener);
                break;
            case TYPE_BEST_MATCH:
                // the tablet's best-match rows, under this section's header (a strategy without its own header)
                BestMatchAdapter bestMatchAdapter = new BestMatchAdapter(context);
                bestMatchAdapter.personClickListener = personsClickListener;
                bestMatchAdapter.providerClickListener = providersClickListener;
                bestMatchAdapter.moviesAndSeriesClickListener = moviesAndSeriesClickListener;
                bestMatchAdapter.tvProgramClickListener = tvProgramClickListener;
                bestMatchAdapter.updateBestMatch((BestMatch) row.data, Api.SearchV2.SEARCH_STRATEGY_TYPE.catalog);
                ((RecyclerView) holder.itemView.findViewById(R.id.search_embedded_recycler_view)).setAdapter(bestMatchAdapter);
                break;
            case TYPE_PERSON:
                ((BaseSearchSectionViewHolder) holder).bindPerson((PersonEntry) row.data, personsClickListener);
                break;
            case TYPE_PROVIDER:
                ((BaseSearchSectionViewHolder) holder).bindProvider((ProviderEntry) row.data, providersClickListener);
                break;
            case TYPE_TV_PROGRAM:
                ((BaseSearchSectionViewHolder) holder).bindTvProgram((TvProgramEntry) row.data, tvProgramClickListener);
                break;
            // Movie or series rows: besides the click listener the holder gets four labels from
            // string resources for its episode and season text.
            default:
                ((BaseSearchSectionViewHolder) holder).bindMoviesAndSeries((MoviesAndSeriesEntry) row.data,
                        context.getString(R.string.SEARCH_SERIES_EP), context.getString(R.string.SEARCH_SEASON_SHORT),
                        context.getString(R.string.SEARCH_SEASON), context.getString(R.string.EPISODES_SEARCH_NOCAPS),
                        moviesAndSeriesClickListener);
                break;
        }
    }

    /** Rows of one section share their header; the recent searches have none. */
    @Override
    public long getHeaderId(int position) {
        // Resource ids are positive, so -1 cannot clash with a section, and every row of one
        // section returns the same id.
        Row row = rows.get(position);
        return row.titleResId == 0 ? -1 : row.titleResId;
    }

    @Override
    public SearchHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SearchHeaderViewHolder(context, parent);
    }

    /**
     * Only a collapsed section with more results than it shows offers show-more. A row without a
     * header (the recent searches) binds none: the scroll listener asks every row's header view.
     */
    @Override
    public void onBindHeaderViewHolder(SearchHeaderViewHolder holder, int position) {
        Row row = rows.get(position);
        if (row.titleResId == 0) {
            return;
        }
        // Show-more needs a section row with more than SearchItemsViewHolder.COLLAPSED_COUNT
        // results: five providers give true, three give false, and persons, best match and
        // single-result rows never get it.
        boolean showMore = (row.type == TYPE_PROVIDERS || row.type == TYPE_TV_PROGRAMS || row.type == TYPE_MOVIES_AND_SERIES)
                && SearchItemsViewHolder.hasMore((List<?>) row.data);
        holder.bind(context.getText(row.titleResId), row.searchType, showMore, null, false);
    }
}
