/*
 * The text watcher stores the trimmed query and reposts a single debounce runnable on the main
 * handler; when it fires it shows the progress view and calls forceRefresh, and getCall reads
 * searchQuery at that moment to build the executable. onSuccess and onError then switch between
 * the default recent and popular view and the results list with its empty message. The recent,
 * popular and result adapters share one click listener, so any pick goes through openResult.
 */
package com.ralrevex.orionandroid.ui.search.thinkanalytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.horizon.ui.search.thinkAnalytics.PopularSearchesViewAdapter;
import com.ralrevex.horizon.ui.search.thinkAnalytics.RecentSearchesViewAdapter;
import com.ralrevex.horizon.ui.search.thinkAnalytics.SearchesDefaultView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.navigator.IThinkAnalyticsNavigator;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.KeyboardKt;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.search.IProgressStateListener;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchParams;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable.ThinkAnalyticsRecentSearchUpdateExecutable;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsEmptySearchModel;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchModel;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * The search screen when ThinkAnalytics search is on. Before a query it shows the recent and the
 * popular searches; typing two or more letters searches every catalogue (TV listings, on demand,
 * recordings and channels) 500 ms after the last keystroke. A picked result is saved as a recent
 * search and opened: a channel through the ThinkAnalytics navigator, anything else in the title
 * card.
 */
public class ThinkAnalyticsSearchFragment extends BaseFragment<IThinkAnalyticsSearchModel> implements IProgressStateListener {

    /**
     * Measured on the trimmed query: "a" gives null params and the default view, "ab" runs a
     * search.
     */
    private static final int MIN_QUERY_LENGTH = 2;
    /**
     * Typing "abc" with 300 ms between keys runs one search, 500 ms after the "c".
     */
    private static final long SEARCH_DELAY_MILLIS = 500;

    /**
     * Resolved from Koin on the first getValue, which only a channel pick reaches.
     */
    private final Lazy<IThinkAnalyticsNavigator> navigator = KoinJavaComponent.inject(IThinkAnalyticsNavigator.class);
    /**
     * Main looper, so the search runnable touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending post.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            showProgressView();
            forceRefresh();
        }
    };

    private final IRecyclerViewClickListener<IThinkAnalyticsSearchResultModel> resultClickListener =
            new IRecyclerViewClickListener<IThinkAnalyticsSearchResultModel>() {
                @Override
                public void onItemClick(View view, int position, IThinkAnalyticsSearchResultModel item) {
                    openResult(item);
                }
            };

    /**
     * Shorter queries show the recent and popular searches again.
     */
    private final SimpleTextWatcher queryTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String query = s.toString().trim();
            // An edit that leaves the trimmed query unchanged, such as an added trailing space,
            // schedules nothing.
            if (query.equals(searchQuery)) {
                return;
            }
            searchQuery = query;
            // Cancelling first keeps at most one search pending.
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, SEARCH_DELAY_MILLIS);
        }
    };

    /**
     * Starts empty, so the first load gets null params; as a fragment field it outlives
     * onDestroyView and is put back into the edit text when the view is built again.
     */
    private String searchQuery = "";
    private EditText searchEditText;
    private View defaultSearchesView;
    private SearchesDefaultView recentSearchesView;
    private SearchesDefaultView popularSearchesView;
    private TextView emptyTextView;
    private RecentSearchesViewAdapter recentSearchesAdapter;
    private PopularSearchesViewAdapter popularSearchesAdapter;
    private ThinkAnalyticsSearchResultAdapter resultAdapter;

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_think_analytics_search;
    }

    @Override
    protected int getContentViewId() {
        return android.R.id.list;
    }

    @Override
    protected ICall<IThinkAnalyticsSearchModel> getCall(Context context) {
        // Always the first page at offset 0, so the loaded count equals the number of results.
        ThinkAnalyticsSearchParams params = searchQuery.length() < MIN_QUERY_LENGTH ? null
                : ThinkAnalyticsSearchParams.builder()
                .setSearchQuery(searchQuery)
                .setSearchQuerySource(0)
                .setOffset(0)
                .build();
        return ICallBuilder.Impl.newInstance(new ThinkAnalyticsSearchExecutable(params)).build();
    }

    @Override
    protected void initOnViewCreated(View view, Bundle inState) {
        searchEditText = view.findViewById(R.id.search_edit_text);
        defaultSearchesView = view.findViewById(R.id.think_analytics_default_searches);
        recentSearchesView = view.findViewById(R.id.think_analytics_recent_searches);
        popularSearchesView = view.findViewById(R.id.think_analytics_popular_searches);
        emptyTextView = view.findViewById(android.R.id.empty);

        recentSearchesAdapter = new RecentSearchesViewAdapter(false);
        recentSearchesAdapter.setOnItemClickListener(resultClickListener);
        recentSearchesView.setAdapter(recentSearchesAdapter);
        popularSearchesAdapter = new PopularSearchesViewAdapter(false);
        popularSearchesAdapter.setOnItemClickListener(resultClickListener);
        popularSearchesView.setAdapter(popularSearchesAdapter);

        RecyclerView listView = view.findViewById(android.R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        resultAdapter = new ThinkAnalyticsSearchResultAdapter(resultClickListener);
        listView.setAdapter(resultAdapter);

        // The text is set before the watcher is added, so restoring the query schedules no search.
        searchEditText.setText(searchQuery);
        searchEditText.addTextChangedListener(queryTextWatcher);
        // The search key only hides the keyboard, since the watcher has already scheduled the
        // search; returning false leaves other actions to the default handling.
        searchEditText.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardKt.hideKeyboard(searchEditText);
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onSuccess(View content, IThinkAnalyticsSearchModel model) {
        hideProgressView();
        IThinkAnalyticsEmptySearchModel emptySearchModel = model.getEmptySearchModel();
        // The executable sets an empty search model only for a missing or short query; results and
        // the empty message left from an earlier query are cleared.
        if (emptySearchModel != null) {
            // No query: the recent and popular searches take the place of results.
            resultAdapter.setData(Collections.<IThinkAnalyticsSearchResultModel>emptyList());
            hideEmptyView();
            recentSearchesAdapter.setData(emptySearchModel.getRecentSearches());
            popularSearchesAdapter.setData(emptySearchModel.getPopularSearches());
            // Each default section is hidden when its adapter holds no items, while their
            // container stays visible.
            UiUtil.setVisibility(recentSearchesView, recentSearchesView.hasItems() ? View.VISIBLE : View.GONE);
            UiUtil.setVisibility(popularSearchesView, popularSearchesView.hasItems() ? View.VISIBLE : View.GONE);
            UiUtil.setVisibility(defaultSearchesView, View.VISIBLE);
            return;
        }
        // From here on a query was searched, so the default sections give way to the list.
        UiUtil.setVisibility(defaultSearchesView, View.GONE);
        List<IThinkAnalyticsSearchResultModel> results = model.getSearchResults();
        resultAdapter.setData(results);
        // An empty result shows the message with the query instead of a blank list.
        if (results.isEmpty()) {
            showNoResults();
        } else {
            hideEmptyView();
        }
    }

    @Override
    protected void onError(View content, IUpdate<IThinkAnalyticsSearchModel> updateCallback, Throwable ex) {
        hideProgressView();
        // Old results are dropped on any failure.
        resultAdapter.setData(Collections.<IThinkAnalyticsSearchResultModel>emptyList());
        // Without a query the recent and popular searches stay as they were.
        if (searchQuery.length() >= MIN_QUERY_LENGTH) {
            // With a query, a failure shows the same no-results message as an empty result.
            UiUtil.setVisibility(defaultSearchesView, View.GONE);
            showNoResults();
        }
    }

    private void showNoResults() {
        // The query is formatted into the message text.
        emptyTextView.setText(getString(R.string.NO_SEARCH_RESULT, searchQuery));
        showEmptyView();
    }

    @Override
    public void onDestroyView() {
        // A search posted less than 500 ms before the view goes is cancelled here, so it cannot
        // run against views that no longer exist.
        handler.removeCallbacks(searchRunnable);
        super.onDestroyView();
    }

    /**
     * Saves the result as the newest recent search, then opens it.
     */
    private void openResult(IThinkAnalyticsSearchResultModel item) {
        // Enqueued before the activity check, so the pick is saved even when the fragment is no
        // longer attached.
        ICallBuilder.Impl.newInstance(new ThinkAnalyticsRecentSearchUpdateExecutable(item)).build().enqueue();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        KeyboardKt.hideKeyboard(searchEditText);
        if (item.isChannel()) {
            // A channel opens only from an AppCompatActivity; otherwise it is saved but nothing
            // opens.
            if (activity instanceof AppCompatActivity) {
                navigator.getValue().checkSubscriptionAndOpenChannel((AppCompatActivity) activity, item.getStationId());
            }
            return;
        }
        TitleCardArguments.Builder arguments = TitleCardArguments.builder();
        // VOD opens by media item or media group; anything else is a TV listing, opened by its
        // event and station.
        if (item.isVod()) {
            // A series collapsed into one result opens the series, else the title itself.
            if (item.isCollapseSeries() && item.isSeriesExists()) {
                arguments.setMediaGroupId(item.getSeriesId());
            } else {
                arguments.setMediaItemId(item.getTitleId());
            }
        } else {
            arguments.setListingId(item.getEventId()).setStationId(item.getStationId());
        }
        TitleCardActivity.start(activity, arguments.build());
    }

    /**
     * Forwards the IProgressStateListener calls to the fragment's own progress view.
     */
    @Override
    public void showProgress() {
        showProgressView();
    }

    @Override
    public void hideProgress() {
        hideProgressView();
    }
}
