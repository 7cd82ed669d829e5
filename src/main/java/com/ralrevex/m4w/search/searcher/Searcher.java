/*
 * Drives searching for the fragment. Text changes are debounced on a main-thread Handler, and run
 * then starts the videos or the channels loader through LoaderManager with the criteria in a
 * Bundle. onLoadFinished fills the matching adapter and hands it to the callback, or shows an
 * inline error or no-content message, and reports the result count to the tracker. criteria holds
 * the latest text, trackedCriteria the text of the search in flight and loaderId the selected tab;
 * all of them are read and written on the main thread. Clicking a result navigates to the player
 * or to a channel.
 */
package com.ralrevex.m4w.search.searcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.coredi.connectors.ITitleCardConnector;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.search.error.SearchErrorMessageHelper;
import com.ralrevex.m4w.search.loader.SearchChannelsLoader;
import com.ralrevex.m4w.search.loader.SearchVideosLoader;
import com.ralrevex.m4w.search.presentation.adapter.ChannelSearchAdapter;
import com.ralrevex.m4w.search.presentation.adapter.VideoSearchAdapter;
import com.ralrevex.m4w.search.presentation.fragment.SearchFragment;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.error.IErrorMessageHelper;
import com.ralrevex.m4w.ui.loader.ResponseLoader;

import java.util.HashMap;
import java.util.Map;

public class Searcher implements LoaderManager.LoaderCallbacks<ResponseLoader<ResponseDataWrapper>>, ISearcher, Runnable {
    private static final String TAG = SearchFragment.class.getSimpleName();
    private final IErrorMessageHelper errorMessageHelper;
    private final LoaderManager loaderManager;
    private final SearcherCallback callback;
    private final IOmnitureTracker omnitureTracker;
    private final Context context;
    private final IRouter router;
    private ITitleCardConnector titleCardConnector;
    /**
     * Replaced by the request options of each successful video load; a video click then adds
     * query, page_size and sort and gives the map to the PlayerModel.
     */
    private Map<String, String> requestOptions = new HashMap<>();
    private VideoSearchAdapter videoAdapter;
    private ChannelSearchAdapter channelAdapter;
    private String criteria;
    /**
     * Set in run and cleared whenever a search is cancelled, so the tracker gets the text that
     * actually produced the results.
     */
    private String trackedCriteria;
    /**
     * Copied from trackedCriteria when video results arrive, so a click replays the query behind
     * the shown list even if the user has typed more since.
     */
    private String videoCriteria;
    // 2147483645 is the videos loader id, 2147483644 the channels loader id
    private int loaderId = 2147483645;
    /**
     * Both the debounced search and the tab-switch search are posted here, and
     * removeCallbacks(this) cancels either one before it runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Retry repeats the search with the current criteria and tab.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            run();
        }
    };

    public Searcher(final IOmnitureTracker omnitureTracker,
                    final ViewGroup inlineMessageContainer,
                    final LoaderManager loaderManager,
                    final SearchFragment callback,
                    final IRouter router,
                    final ITitleCardConnector titleCardConnector) {
        this.omnitureTracker = omnitureTracker;
        this.errorMessageHelper = new SearchErrorMessageHelper(inlineMessageContainer);

        this.loaderManager = loaderManager;
        this.callback = callback;
        // Read once at construction; the fragment is attached at that point because it builds
        // Searcher in onViewCreated.
        this.context = callback.getContext();
        this.router = router;
        this.titleCardConnector = titleCardConnector;
        this.videoAdapter = new VideoSearchAdapter() {
            @Override
            public void onClick(final View view, final int position) {
                callback.hideKeyboard();
                Video video = (Video) getItemByPosition(position);
                PlayerModel model = new PlayerModel();
                model.setVideoModel(video);
                model.setHasPagging(true);
                model.setPath("search/video");
                requestOptions.put("query", videoCriteria);
                requestOptions.put("page_size", "20");
                requestOptions.put("sort", "relevance");
                model.setOptions(requestOptions);
                // Navigating back first closes the search screen before the player opens.
                router.navigateBack();
                router.navigateTo("M4WPlayerActivity", BundleUtil.getBundlePlayerModel(model));
            }
        };
        this.channelAdapter = new ChannelSearchAdapter() {
            @Override
            public void onClick(final View view, final int position) {
                callback.hideKeyboard();
                final Channel channel = (Channel) getItemByPosition(position);
                // When the activity can show a channel itself, that channel replaces the current
                // title card; otherwise a channel activity is started.
                if (titleCardConnector != null) {
                    router.navigateBack();
                    titleCardConnector.loadNewChannel(BundleUtil.getBundleChannel(channel));
                } else {
                    router.navigateBack();
                    router.navigateTo("M4WTitleCardActivityChannel", BundleUtil.getBundleChannel(channel));
                }
            }
        };
    }

    private void trackSearchResults(final int results) {
        omnitureTracker.trackSearch(results, trackedCriteria);
    }

    private void startLoader(final int loaderId, final Bundle args) {
        // The result list is cleared before each load, so stale results never sit beside the
        // progress view.
        clearAdapters();

        final Loader loader = loaderManager.getLoader(loaderId);
        if (loader != null) {
            // restartLoader is needed when a loader already exists, because initLoader would reuse
            // that loader and ignore the new criteria bundle.
            loaderManager.restartLoader(loaderId, args, this);
        } else {
            loaderManager.initLoader(loaderId, args, this);
        }
    }

    @Override
    public void clearAdapters() {
        videoAdapter.clearData();
        channelAdapter.clearData();
    }

    @Override
    public void onChangeLoaderState(final int id) {
        // This stops the old tab's loader, because loaderId is reassigned only at the end of this
        // method.
        loaderManager.destroyLoader(loaderId);

        trackedCriteria = null;
        videoAdapter.clearData();
        channelAdapter.clearData();

        if (criteria != null && criteria.length() >= 2) {
            errorMessageHelper.hideMessage();
            // The pending debounce is dropped and the search posted at once. Because post defers
            // run to a later main-loop message, run already sees the new loaderId.
            handler.removeCallbacks(this);
            handler.post(this);
        }
        loaderId = id;
    }

    @Override
    public Loader<ResponseLoader<ResponseDataWrapper>> onCreateLoader(final int id, final Bundle bundle) {
        callback.setProgressViewVisibility(View.VISIBLE);
        callback.setInputMoreMessageVisibility(View.GONE);
        errorMessageHelper.hideMessage();

        if (id == 2147483645) {
            return new SearchVideosLoader(context, bundle);
        } else if (id == 2147483644) {
            return new SearchChannelsLoader(context, bundle);
        }
        // Unknown ids return null; run only ever starts the two known ids.
        return null;
    }

    @Override
    public void onCriteriaChanged(final String criteria) {
        this.criteria = criteria;
        // Each edit cancels both the queued and the running search. For example, typing "ab" and
        // then "abc" within 750 ms starts only one search, for "abc".
        handler.removeCallbacks(this);
        loaderManager.destroyLoader(loaderId);
        trackedCriteria = null;
        errorMessageHelper.hideMessage();
        if (this.criteria.length() >= 2) {
            handler.postDelayed(this, 750);
            callback.setProgressViewVisibility(View.GONE);
            callback.setInputMoreMessageVisibility(View.GONE);
        } else {
            callback.setProgressViewVisibility(View.GONE);
            callback.setInputMoreMessageVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
    }

    @Override
    public void onLoadFinished(final Loader<ResponseLoader<ResponseDataWrapper>> loader, final ResponseLoader<ResponseDataWrapper> data) {
        final ResponseDataWrapper response = data.getResponse();
        callback.setProgressViewVisibility(View.GONE);
        callback.setInputMoreMessageVisibility(View.GONE);
        // This local id shadows the field, so the branch follows the loader that delivered the
        // data, not the tab selected now.
        int loaderId = loader.getId();
        // Destroying the finished loader makes the next startLoader find none and call initLoader
        // with fresh arguments.
        loaderManager.destroyLoader(loaderId);
        if (data.getException() != null) {
            // Errors take priority over data and offer retry through the inline message.
            errorMessageHelper.onInlineError(data.getException(), retryClickListener);
        } else {
            if (response != null && response.getData() != null) {
                if (loaderId == 2147483645) {
                    if (response.getData() == null || response.getData().isEmpty()) {
                        errorMessageHelper.noContent(null);
                        trackSearchResults(0);
                    } else {
                        trackSearchResults(response.getData().size());
                        requestOptions = response.getRequestOptions();
                        videoCriteria = trackedCriteria;
                        videoAdapter.setData(response.getData());
                        callback.changeAdapter(videoAdapter);
                    }
                } else if (loaderId == 2147483644) {
                    if (response.getData() == null || response.getData().isEmpty()) {
                        errorMessageHelper.noContent(null);
                        trackSearchResults(0);
                    } else {
                        new StringBuilder("channels size = ").append(response.getData().size());
                        trackSearchResults(response.getData().size());
                        channelAdapter.setData(response.getData());
                        callback.changeAdapter(channelAdapter);
                    }
                }
            } else {
                // A missing response or missing data is treated like an empty result and tracked
                // as zero hits.
                errorMessageHelper.noContent(null);
                trackSearchResults(0);
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<ResponseLoader<ResponseDataWrapper>> loader) {
        // On reset the spinner is hidden and the no-content message shown in place of the released
        // data.
        callback.setProgressViewVisibility(View.GONE);
        errorMessageHelper.noContent(null);
    }

    @Override
    public void run() {
        final Bundle bundle = new Bundle();
        // The loaders read the criteria under this key.
        bundle.putString("Extra criteria", String.valueOf(criteria));
        // Recorded here so the tracker and videoCriteria later refer to the query that actually
        // ran.
        trackedCriteria = criteria;
        errorMessageHelper.hideMessage();
        if (loaderId == 2147483645) {
            startLoader(2147483645, bundle);
        } else if (loaderId == 2147483644) {
            startLoader(2147483644, bundle);
        }
    }
}
