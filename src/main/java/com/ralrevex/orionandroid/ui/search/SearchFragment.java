/*
 * Drives a search screen where typed text, a voice search result or a tap on a recent search fills
 * two lists: grouped category results with sticky headers and, on large layouts, a best-match
 * list. Typing is debounced through a main-thread Handler. Each refresh goes through forceRefresh
 * and getCall, which picks voice-search parameters, a query of two or more characters, or the
 * recent-searches model. onSuccess and onError then refill both adapters and switch between the
 * hint and the result lists. searchQuery, searchTitle, voiceSearchParams and the handler are
 * shared by the watcher, listeners and lifecycle methods. onViewCreated must run before any of
 * them, since it creates the handler and adapters.
 */
package com.ralrevex.orionandroid.ui.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.service.StatusResultReceiver;

import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.RuntimePermissionsHandler;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.componentprovider.navigator.ILegacySearchNavigator;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.deeplink.DeepLinkingManager;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.KeyboardKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.featurenavigation.features.HgoActivities;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IListingLearnEventDetails;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.model.unspecified.LearnEventModel;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.impl.LgiTrackerManager;
import com.ralrevex.orionandroid.tracking.impl.TrackingPage;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;
import com.ralrevex.orionandroid.ui.search.holders.SearchItemsViewHolder;
import com.ralrevex.orionandroid.utils.SystemUIUtils;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.search.ISearchModel;
import com.ralrevex.orionandroid.viewmodel.search.model.SearchParams;
import com.ralrevex.orionandroid.xcore.impl.processor.search.RecentSearchProcessor;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class SearchFragment extends BaseSearchFragment {
    /**
     * Intent extra key that onActivityResult reads as a parcelable SearchParams from the voice
     * search screen.
     */
    public static final String EXTRA_VOICE_SEARCH_PARAMS = "EXTRA_VOICE_SEARCH_PARAMS";
    /**
     * Intent extra key for the display title of a voice search, written into the search field when
     * params are present.
     */
    public static final String EXTRA_VOICE_SEARCH_TITLE = "EXTRA_VOICE_SEARCH_TITLE";
    /**
     * Request code for the voice search activity, matched together with RESULT_OK in
     * onActivityResult.
     */
    public static final int VOICE_BASE_SEARCH_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Resolved lazily through Koin and passed unresolved to several click listeners below, so they
     * all share one navigator instance.
     */
    private final Lazy<ILegacySearchNavigator> navigator = KoinJavaComponent.inject(ILegacySearchNavigator.class);
    private EditText searchEditText;
    private AppCompatImageView clearButton;
    private SearchCategoriesAdapter categoriesAdapter;
    private RecyclerView listView;
    /**
     * Not reassigned in this class, so every typed search and every tracking call uses the "all"
     * type.
     */
    private Api.SearchV2.SEARCH_TYPE searchType = Api.SearchV2.SEARCH_TYPE.all;
    /**
     * Page channel that was current before this screen opened, captured in onViewCreated before
     * the page is cleared and passed to search tracking in onSuccess.
     */
    private String originPageChannel;
    /**
     * Starts at 0. The scroll listener compares against it to skip repainting headers when the
     * first visible item has not changed.
     */
    private int lastFirstVisiblePosition;
    /**
     * Created in onViewCreated on the main looper. It carries the debounced search and refresh
     * runnables, and onDestroy removes both.
     */
    private Handler handler;
    /**
     * Set when a microphone permission request starts, so the next onResume skips the automatic
     * keyboard once.
     */
    private boolean returningFromVoiceSearch;
    /**
     * Set by the close button so onDestroy does not send the close tracking events a second time.
     */
    private boolean closeTracked;
    private View voiceSearchIcon;
    private BestMatchAdapter bestMatchAdapter;
    private RecyclerView bestMatchListView;
    /**
     * Deletes every recent search and shows progress meanwhile. On success forceRefresh reloads
     * the list, which gets the recent-searches model again when the query is shorter than two
     * characters.
     */
    final View.OnClickListener clearRecentSearchesClickListener = v -> RecentSearchProcessor.deleteAllRecentSearches(getContext(), new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onStart(Bundle resultData) {
            showProgressView();
        }

        @Override
        public void onDone(Bundle resultData) {
            hideProgressView();
            forceRefresh();
        }

        @Override
        public void onError(Exception ex) {
            hideProgressView();
        }
    });
    final View.OnClickListener deleteRecentSearchClickListener = view -> {
        // The view's tag must hold the SearchItem set by the adapter. Its id selects the single
        // recent search to delete, and the list is reloaded afterwards.
        final SearchItem searchItem = (SearchItem) view.getTag();
        RecentSearchProcessor.deleteRecentSearchItem(getContext(), searchItem.getId(), new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onStart(Bundle resultData) {
                showProgressView();
            }

            @Override
            public void onDone(Bundle resultData) {
                hideProgressView();
                forceRefresh();
            }

            @Override
            public void onError(Exception ex) {
                hideProgressView();
            }
        });
    };
    /**
     * Builds the learn events sent when a result is opened, either from a listing's channel and
     * title or straight from a media group id.
     */
    private final ISendLearnEvent learnEventSender = new ISendLearnEvent() {
        @Override
        public void sendListingEvent(String channelId, String title) {
            // Fetches the listing's details asynchronously first, because the kind of event
            // depends on whether the listing has already ended.
            SearchFragment.this.execute(IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getListingLeearnEventDetails(channelId, title)
                    , new IUpdate<IListingLearnEventDetails>() {
                        @Override
                        public void onResult(IListingLearnEventDetails iListingLearnEventDetails) {
                            long endTime = iListingLearnEventDetails.getEndTime();
                            long startTime = iListingLearnEventDetails.getStartTime();
                            boolean isInPast = TimeRangeCheckerKt.isPast(endTime);
                            // No event is sent unless both times are positive. A listing whose end
                            // time is past is reported by media group id with source "2". A
                            // current or future one is reported by listing id with source "1".
                            if (startTime > 0 && endTime > 0) {
                                if (isInPast) {
                                    IModelEditor.Impl.get().postLearnEvents(LearnEventModel.newBuilder()
                                            .setActionId(12)
                                            .setActionTime(IServerTime.Impl.get().getServerTimeInSeconds())
                                            .setContentSourceId("2")
                                            .setMediaGroupId(iListingLearnEventDetails.getMediaGroupId())
                                            .build());
                                } else {
                                    IModelEditor.Impl.get().postLearnEvents(LearnEventModel.newBuilder()
                                            .setActionId(12)
                                            .setActionTime(IServerTime.Impl.get().getServerTimeInSeconds())
                                            .setContentSourceId("1")
                                            .setListingId(iListingLearnEventDetails.getListingId())
                                            .build());
                                }
                            }
                        }

                        // A failed detail lookup is dropped, so no learn event is posted for that
                        // listing.
                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }

        @Override
        public void sendMediaGroupEvent(String mediaGroupId) {
            // Same event shape as the past-listing case, posted right away without a detail
            // lookup.
            IModelEditor.Impl.get().postLearnEvents(LearnEventModel.newBuilder()
                    .setActionId(12)
                    .setActionTime((IServerTime.Impl.get().getServerTimeInSeconds()))
                    .setContentSourceId("2")
                    .setMediaGroupId(mediaGroupId)
                    .build());
        }
    };
    /**
     * Builds a new PersonsClickListener on each click, using the fragment manager current at that
     * moment.
     */
    private final View.OnClickListener personsClickListener = v -> new PersonsClickListener(getFragmentManager()).onClick(v);
    /**
     * These four listeners are single instances handed to both the categories and best-match
     * adapters in onViewCreated.
     */
    private final View.OnClickListener providersClickListener = new ProvidersClickListener(navigator);
    private final View.OnClickListener recentAndPopularClickListener = new RecentAndPopularClickListener(navigator);
    private final View.OnClickListener moviesAndSeriesClickListener = new MoviesAndSeriesClickListener(learnEventSender, navigator);
    private final View.OnClickListener tvProgramClickListener = new TvProgramClickListener(learnEventSender, navigator);
    /**
     * Tracks the close, marks it as tracked for onDestroy, restores the page category kept by the
     * base class and pops this fragment off the back stack.
     */
    private final View.OnClickListener closeClickListener = v -> {
        trackCloseSearch();
        closeTracked = true;
        CurrentPage.get().setCategory1(mPersistedCategory1);
        getFragmentManager().popBackStack();
    };
    /**
     * Runs after a delay, so it checks that the fragment is still attached and is still the
     * fragment in the content container. This keeps the keyboard from opening over another screen.
     */
    private final Runnable showKeyboardRunnable = () -> {
        FragmentActivity activity = SearchFragment.this.getActivity();
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null && fragment.equals(SearchFragment.this)) {
            KeyboardKt.showSoftKeyboard(searchEditText);
        }
    };
    /**
     * Debounce targets. searchRunnable is built around refreshRunnable, and the watcher always
     * cancels both before posting either one.
     */
    private final Runnable refreshRunnable = () -> forceRefresh();
    private final Runnable searchRunnable = new SearchRunnable(refreshRunnable);
    private final RuntimePermissionsHandler.IRecordPermission recordPermissionListener =
            new RuntimePermissionsHandler.IRecordPermission() {
                @Override
                public void onPermissionDenied() {
                    // Shows a dialog pointing to the app's settings, so the user can grant the
                    // microphone permission there.
                    RuntimePermissionsHandler.showPermissionDialog(
                            getContext(), "com.ralrevex.vtr", R.string.SEARCH_MICROPHONE_PERMISSIONS,
                            R.string.NAVIGATION_MENU_SETTINGS, R.string.CLOSE);
                }

                @Override
                public void onPermissionGranted() {
                    // Clears the typed query and title so the next getCall does not reuse them.
                    // The voice screen then starts with the keyboard and hint hidden.
                    searchQuery = null;
                    searchTitle = null;
                    if (StringUtil.isNotEmpty(searchEditText.getText())) {
                        searchEditText.setText("");
                    }
                    searchEditText.clearFocus();
                    KeyboardKt.hideKeyboard(searchEditText);
                    hideSearchHint();
                    Intent intent = HgoActivities.getVoiceBasedSearchActivityIntent(getContext());
                    intent.putExtra("EXTRA_PRESENTER_TYPE", 1);
                    startActivityForResult(intent, VOICE_BASE_SEARCH_ACTIVITY_REQUEST_CODE);
                    // Passing 0 for both animations turns off the activity transition into the
                    // voice screen.
                    getActivity().overridePendingTransition(0, 0);
                }

                @Override
                public void onRequest() {
                    // Called when the permission request starts. The system dialog pauses and
                    // resumes the fragment, and the flag stops onResume from reopening the
                    // keyboard.
                    returningFromVoiceSearch = true;
                }
            };
    private final TextWatcher queryTextWatcher = new SimpleTextWatcher() {
        // Used only when the field has been emptied, to post at most one recent-searches reload.
        // It is reset whenever a real search is scheduled.
        boolean searchScheduled;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text set in code while the field has no focus, such as the voice title in
            // onActivityResult, is ignored, so it schedules no search. If the activity is null,
            // the change is still handled.
            if (getActivity() != null && getActivity().getCurrentFocus() != searchEditText) {
                return;
            }
            searchQuery = s.toString();
            searchTitle = searchQuery;
            // Two or more characters: the search is posted 500 ms later and any pending one is
            // cancelled. For example, typing "ab" and then "abc" within 500 ms runs only the
            // search for "abc".
            if (s.length() > 1) {
                hideSearchHint();
                UiUtil.setVisibility(clearButton, View.VISIBLE);

                if (HorizonConfig.getInstance().isVoiceSearchEnabled()) {
                    UiUtil.setVisibility(voiceSearchIcon, View.GONE);
                }
                handler.removeCallbacks(searchRunnable);
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(searchRunnable, 500);
                searchScheduled = false;
            } else if (s.length() == 1) {
                UiUtil.setVisibility(clearButton, View.VISIBLE);

                if (HorizonConfig.getInstance().isVoiceSearchEnabled()) {
                    UiUtil.setVisibility(voiceSearchIcon, View.GONE);
                }
                handler.removeCallbacks(searchRunnable);
                handler.removeCallbacks(refreshRunnable);
                showSearchHint();
                hideEmptyView();
                SearchFragment.this.setResultsVisibility(View.GONE);
            } else {
                // Empty field: both adapters are cleared. If characters were just removed, one
                // recent-searches reload is posted 500 ms later.
                hideProgressView();
                hideEmptyView();
                categoriesAdapter.clear();
                bestMatchAdapter.clear();
                UiUtil.setVisibility(clearButton, View.GONE);

                if (HorizonConfig.getInstance().isVoiceSearchEnabled()) {
                    UiUtil.setVisibility(voiceSearchIcon, View.VISIBLE);
                }
                handler.removeCallbacks(refreshRunnable);
                handler.removeCallbacks(searchRunnable);
                // text was deleted: reload the recent searches once
                if (before > 0 && !searchScheduled) {
                    searchScheduled = true;
                    handler.postDelayed(refreshRunnable, 500);
                }
            }
        }
    };
    private SearchParams voiceSearchParams;
    private String searchQuery;
    private String searchTitle;

    /**
     * bestMatchListView exists only on large layouts, so each list is null-checked before its
     * visibility changes.
     */
    private void setResultsVisibility(int visibility) {
        if (listView != null) {
            UiUtil.setVisibility(listView, visibility);
        }

        if (bestMatchListView != null) {
            UiUtil.setVisibility(bestMatchListView, visibility);
        }
    }

    private void showSearchHint() {
        View view = getView();
        if (view != null) {
            TextView hint = view.findViewById(R.id.text_search_hint);
            // The hint text mentions voice search only when voice search is enabled in the
            // configuration.
            if (HorizonConfig.getInstance().isVoiceSearchEnabled()) {
                hint.setText(R.string.SEARCH_COPY_MINIMUM_VOICESEARCH);
            } else {
                hint.setText(R.string.SEARCH_COPY_MINIMUM);
            }
            UiUtil.setVisibility(hint, View.VISIBLE);
        }
    }

    private void hideSearchHint() {
        View view = getView();
        if (view != null) {
            UiUtil.setVisibility(view.findViewById(R.id.text_search_hint), View.GONE);
        }
    }

    private void scheduleKeyboardShow() {
        // Delays opening the keyboard by the platform's medium animation duration. The post is
        // tied to the root view so removeKeyboardDelay can cancel it.
        int delayTime = getActivity().getResources().getInteger(android.R.integer.config_mediumAnimTime);
        View view = getView();
        if (view != null) {
            view.postDelayed(showKeyboardRunnable, delayTime);
        }
    }

    private static void trackCloseSearch() {
        // Both the voice-search and text-search trackers get the same "close" action.
        ILgiTracker.Impl.get().trackVoiceSearch("close");
        ILgiTracker.Impl.get().trackSearch("close");
    }

    public static SearchFragment newInstance() {
        final Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void forceRefresh() {
        // Shows progress only for a real query of two or more characters. Reloading recent
        // searches shows no spinner.
        if (searchQuery != null && searchQuery.length() >= 2) {
            showProgressView();
        }
        super.forceRefresh();
    }

    @Override
    public ICall<ISearchModel> getCall(Context context) {
        // Voice parameters come first and are used once: nulling them makes the next refresh fall
        // back to the typed query or recent searches. A query of two or more characters asks for
        // result range 0 to 250. Anything shorter loads recent searches.
        if (voiceSearchParams != null) {
            ICall<ISearchModel> searchModelICall = IViewModelFactory.Impl.get().getSearchModelWithBestMatch(voiceSearchParams);
            voiceSearchParams = null;
            return searchModelICall;
        } else if (!StringUtil.isEmpty(searchQuery) && searchQuery.length() >= 2) {
            return IViewModelFactory.Impl.get().getSearchModelWithBestMatch(
                    SearchParams.builder().setSearchQuery(searchQuery).setStartRange(0).setEndRange(250)
                            .setSearchStrategyType(Api.SearchV2.SEARCH_STRATEGY_TYPE.all).setSearchType(searchType).build());

        } else {
            return IViewModelFactory.Impl.get().getRecentSearchModel();
        }
    }

    @Override
    public String getOmniturePage() {
        return "Search";
    }

    @Override
    protected String getSearchQuery() {
        return searchQuery;
    }

    @Override
    protected String getSearchTitle() {
        return searchTitle;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_search;
    }

    public void initSearchViewMargins(View searchView) {
        int statusBarHeight = SystemUIUtils.getStatusBarHeight(this.getActivity());
        // The cast requires the view to sit directly in a CoordinatorLayout. The top margin pushes
        // the search bar below the status bar.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) searchView.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VOICE_BASE_SEARCH_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // With no search params, the result is treated as a spoken station and opened as a
            // channel. With params, their title is shown and a refresh runs, and getCall then uses
            // the params.
            voiceSearchParams = data.getParcelableExtra(EXTRA_VOICE_SEARCH_PARAMS);
            if (voiceSearchParams == null) {
                String channelNumber = data.getStringExtra("VOICE_SEARCH_RESULT_STATION");
                DeepLinkingManager.openChannel(getActivity(), channelNumber);
            } else {
                searchTitle = data.getStringExtra(EXTRA_VOICE_SEARCH_TITLE);
                // Focus is cleared before setText so the watcher's focus check can skip this
                // change instead of scheduling a typed search.
                searchEditText.clearFocus();
                searchEditText.setText(searchTitle);
                KeyboardKt.hideKeyboard(searchEditText);
                forceRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers leaving the screen without the close button, such as system back. Pending
        // debounced runnables are dropped and the search cache is cleared.
        if (!closeTracked) {
            trackCloseSearch();
        }
        CurrentPage.get().trackPreviousPage();
        handler.removeCallbacks(searchRunnable);
        handler.removeCallbacks(refreshRunnable);
        IModelEditor.Impl.get().clearSearchCache();
    }

    @Override
    public void onError(View view, IUpdate<ISearchModel> update, Throwable e) {
        super.onError(view, update, e);
        // On failure both lists are emptied and redrawn, and the empty view replaces them.
        categoriesAdapter.clear();
        bestMatchAdapter.clear();
        categoriesAdapter.notifyDataSetChanged();
        bestMatchAdapter.notifyDataSetChanged();
        showEmptyView();
    }

    /**
     * Cancels a pending keyboard opening so it does not appear over an opened menu.
     */
    public void onMenuOpen() {
        removeKeyboardDelay();
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardKt.hideKeyboard(searchEditText);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 42 is the request code used when the voice icon asks for RECORD_AUDIO. The grant or
            // denial is routed to recordPermissionListener.
            case 42:
                RuntimePermissionsHandler.handlePermissionResponse(grantResults, recordPermissionListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The skip flag is used once: it is reset here, so later resumes open the keyboard again.
        if (!returningFromVoiceSearch) {
            scheduleKeyboardShow();
        } else {
            returningFromVoiceSearch = false;
        }
        hideProgressView();
    }

    @Override
    protected void onSuccess(View view, ISearchModel results) {
        // Both adapters are cleared and the list scrolled to the top before refilling. Search
        // tracking is sent only for a query of two or more characters, and both branches update
        // the adapters the same way.
        categoriesAdapter.clear();
        bestMatchAdapter.clear();
        listView.getLayoutManager().scrollToPosition(0);
        if (searchQuery != null && searchQuery.length() >= 2) {
            super.onSuccess(view, results);
            ((LgiTrackerManager) ILgiTracker.Impl.get()).prepareSearchData(searchType, searchTitle, results.getTotalCount(),
                    originPageChannel);
            categoriesAdapter.updateItems(results, Api.SearchV2.SEARCH_STRATEGY_TYPE.all);
            bestMatchAdapter.updateBestMatch(results.getBestMatch(), Api.SearchV2.SEARCH_STRATEGY_TYPE.all);
        } else {
            super.onSuccess(view, results);
            categoriesAdapter.updateItems(results, Api.SearchV2.SEARCH_STRATEGY_TYPE.all);
            bestMatchAdapter.updateBestMatch(results.getBestMatch(), Api.SearchV2.SEARCH_STRATEGY_TYPE.all);
        }
        categoriesAdapter.notifyDataSetChanged();
        bestMatchAdapter.notifyDataSetChanged();
        // Visibility rule: no results with an empty query, or a one-character query, shows the
        // hint. Otherwise the lists are shown. For example, "ab" with zero results still shows the
        // (empty) lists, not the hint.
        if ((results == null || results.isEmpty()) && StringUtil.isEmpty(searchQuery)) {
            showSearchHint();
            setResultsVisibility(View.GONE);
        } else if (searchQuery != null && searchQuery.length() == 1) {
            showSearchHint();
            setResultsVisibility(View.GONE);
        } else {
            hideSearchHint();
            setResultsVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The previous page channel is read before the page is cleared and relabelled as Search,
        // then kept for tracking.
        TrackingPage page = CurrentPage.get();
        originPageChannel = page.toPageChannel();
        page.clear();
        new StringBuilder("---------------------------------\norigin: ").append(originPageChannel);
        page.setCategory1("Search");
        page.trackNextPage();
        handler = new Handler(Looper.getMainLooper());

        voiceSearchIcon = view.findViewById(R.id.voice_search_icon_view);

        categoriesAdapter = new SearchCategoriesAdapter(getContext());
        bestMatchAdapter = new BestMatchAdapter(getContext());
        categoriesAdapter.providersClickListener = providersClickListener;
        categoriesAdapter.personsClickListener = personsClickListener;
        categoriesAdapter.moviesAndSeriesClickListener = moviesAndSeriesClickListener;
        categoriesAdapter.deleteRecentSearchClickListener = deleteRecentSearchClickListener;
        categoriesAdapter.recentAndPopularClickListener = recentAndPopularClickListener;
        categoriesAdapter.clearRecentSearchesClickListener = clearRecentSearchesClickListener;
        categoriesAdapter.tvProgramClickListener = tvProgramClickListener;
        bestMatchAdapter.tvProgramClickListener = tvProgramClickListener;
        bestMatchAdapter.personClickListener = personsClickListener;
        bestMatchAdapter.providerClickListener = providersClickListener;
        bestMatchAdapter.moviesAndSeriesClickListener = moviesAndSeriesClickListener;

        // The best-match list exists only on large layouts. Elsewhere the best-match adapter is
        // still filled but not attached to any view.
        if (HorizonConfig.getInstance().isLarge()) {
            bestMatchListView = view.findViewById(R.id.best_match_list);
            bestMatchListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            bestMatchListView.setAdapter(bestMatchAdapter);
        }

        listView = view.findViewById(android.R.id.list);
        // Sticky headers are drawn from the categories adapter. The touch listener shares the
        // decoration so it can find the header that was tapped.
        StickyRecyclerHeadersDecoration decorator = new StickyRecyclerHeadersDecoration(categoriesAdapter);
        final StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(listView, decorator);
        listView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        // Keeps up to six off-screen item views cached before they are recycled.
        listView.setItemViewCacheSize(6);
        listView.setAdapter(categoriesAdapter);
        listView.addItemDecoration(decorator);
        // The decoration caches header views, so they are invalidated on every full data change to
        // avoid drawing stale headers.
        categoriesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                decorator.invalidateHeaders();
            }
        });
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                        Context context = getContext();
                        String title = "NO TAG";
                        // The pinned top header has no reliable position of its own. Its title and
                        // real position come from the first visible item's tag, written as
                        // "title,position". For example, "Movies,4" gives the title "Movies" and
                        // header position 4. A missing holder or a malformed tag ends the click.
                        if (position == 0) {
                            // the top header is sticky: its category and position come from the first visible item's tag
                            LinearLayoutManager linearManager = (LinearLayoutManager) listView.getLayoutManager();
                            int firstVisibleItem = linearManager.findFirstVisibleItemPosition();
                            RecyclerView.ViewHolder viewHolder = listView.findViewHolderForAdapterPosition(firstVisibleItem);
                            if (viewHolder == null) {
                                return;
                            }
                            View holder = viewHolder.itemView;
                            Object currentTag = holder.getTag(R.id.search_category_title);
                            String tag = currentTag.toString();
                            String[] parts = tag.split(",");
                            if (parts.length != 2) {
                                return;
                            }
                            title = parts[0];
                            position = Integer.parseInt(parts[1]);
                            header = decorator.getHeaderView(listView, position);
                            if (header == null) {
                                return;
                            }
                        } else if (header == null) {
                            return;
                        } else {
                            TextView textView = header.findViewById(R.id.header);
                            if (textView != null) {
                                title = textView.getText().toString();
                            }
                        }
                        // Toggles the button label between show more and show less by comparing it
                        // with the current text. Only the providers, TV programs and
                        // movies-and-series holders expand or collapse. Other titles just change
                        // the label.
                        TextView moreButtonTextView = ((TextView) header.findViewById(R.id.show_more_button));
                        if (moreButtonTextView != null) {
                            CharSequence moreText;
                            boolean showMore = moreButtonTextView.getText().toString().equals(context.getText(R.string.SHOW_MORE));
                            if (showMore) {
                                moreText = context.getText(R.string.SHOW_LESS);
                            } else {
                                moreText = context.getText(R.string.SHOW_MORE);
                            }
                            moreButtonTextView.setText(moreText);
                            SearchItemsViewHolder holderType = null;
                            if (title.equals(context.getText(R.string.SEARCH_PROVIDERS))) {
                                holderType = categoriesAdapter.providerViewHolder;
                            } else if (title.equals(context.getText(R.string.SEARCH_TV_PROGRAMS))) {
                                holderType = categoriesAdapter.tvProgramsViewHolder;
                            } else if (title.equals(context.getText(R.string.SEARCH_MOVIES_AND_SERIES))) {
                                holderType = categoriesAdapter.moviesAndSeriesViewHolder;
                            }
                            if (holderType != null) {
                                if (showMore) {
                                    holderType.showMoreAction();
                                } else {
                                    holderType.showLessAction();
                                }
                            }
                        }
                    }
                });
        listView.addOnItemTouchListener(touchListener);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs only when the first visible position changes. The header at that position
                // gets the dark background and every other header turns transparent, which loops
                // over all items once.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == lastFirstVisiblePosition) {
                    return;
                }

                final int itemCount = listView.getAdapter().getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    View headerView = decorator.getHeaderView(listView, i);
                    headerView = headerView.findViewById(R.id.header_frame);
                    int backgroundColor = (i == firstVisiblePosition) ?
                            ContextCompat.getColor(getContext(), R.color.Darkness) : Color.TRANSPARENT;
                    if (headerView != null) {
                        headerView.setBackgroundColor(backgroundColor);
                    }
                }

                lastFirstVisiblePosition = firstVisiblePosition;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change hides the keyboard once the list has items, so the
                // keyboard does not cover results being browsed.
                if (categoriesAdapter.getItemCount() > 0) {
                    KeyboardKt.hideKeyboard(searchEditText);
                }
            }
        });
        searchEditText = view.findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(queryTextWatcher);
        clearButton = view.findViewById(R.id.search_clear_action);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels a pending search and forgets the query before emptying the field.
                // Emptying it runs the watcher's empty branch, which can post a recent-searches
                // reload. The keyboard is then scheduled to reopen.
                handler.removeCallbacks(searchRunnable);
                searchQuery = null;
                searchTitle = null;
                searchEditText.setOnFocusChangeListener(null);
                searchEditText.setText("");

                categoriesAdapter.clear();
                bestMatchAdapter.clear();
                scheduleKeyboardShow();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, done and next only hide the keyboard. Returning true consumes every
                // editor action, so the input method runs no default action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardKt.hideKeyboard(v);
                }
                return true;
            }
        });
        // On large layouts, tapping the surrounding container also closes search, through the same
        // tracked close path as the back button.
        if (HorizonConfig.getInstance().isLarge()) {
            view.findViewById(R.id.mediabox_relative_container).setOnClickListener(closeClickListener);
        }
        view.findViewById(R.id.back_button).setOnClickListener(closeClickListener);

        if (HorizonConfig.getInstance().isVoiceSearchEnabled()) {

            UiUtil.setVisibility(voiceSearchIcon, View.VISIBLE);
            // The tap asks for the microphone permission with request code 42, and the outcome
            // arrives in onRequestPermissionsResult.
            voiceSearchIcon.setOnClickListener(v -> RuntimePermissionsHandler.requestPermission(SearchFragment.this, Manifest.permission.RECORD_AUDIO,
                    42, recordPermissionListener));
        } else {
            UiUtil.setVisibility(voiceSearchIcon, View.GONE);
        }
        // The base class's onViewCreated runs only after the handler, adapters and listeners
        // exist.
        super.onViewCreated(view, savedInstanceState);
        initSearchViewMargins(view.findViewById(R.id.search_container));
    }

    protected void removeKeyboardDelay() {
        // Removes the delayed keyboard runnable posted on the root view. It does nothing if the
        // view is already gone.
        View view = getView();
        if (view != null) {
            view.removeCallbacks(showKeyboardRunnable);
        }
    }
}
