/*
 * Shows a paged, auto-fitting grid of filtered on-demand results for one feed, date, genre set,
 * provider and sort order. newInstance stores the filters as arguments and onCreateView reads them
 * back into fields, which then feed the request URL built by subclasses through the abstract
 * getUrl, the local SQL query chosen in getUri and its getSelectionArgs. Paging requests further
 * pages until a response reports fewer than 20 entries. Empty-view display is delayed through a
 * Handler and cancelled whenever results are hidden or the fragment is destroyed, and the result
 * options header is toggled on the shared MediaGroupHeader.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.horizon.ui.base.recyclerview.layoutmanager.GridAutoFitLayoutManager;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.base.RecyclerViewFragment;
import com.ralrevex.orionandroid.ui.base.helper.MediaGroupHelper;
import com.ralrevex.orionandroid.ui.base.helper.MonkeyHelper;
import com.ralrevex.orionandroid.ui.landing.mediagroup.container.SortFilterResultContainerFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.cursor.MediaGroupResultCursor;
import com.ralrevex.orionandroid.xcore.gson.response.MediaGroupsResponse;
import com.ralrevex.orionandroid.xcore.impl.model.ondemand.FilteringResult;

public abstract class MediaGroupResultFragment<T extends CursorModel>
        extends RecyclerViewFragment<MediaGroupResultAdapter<T>.ResultViewHolder, MediaGroupResultAdapter<T>, T>
        implements MediaGroupResultAdapter.IBindViewHolder, MediaGroupResultAdapter.IClickItem {

    private String genres;
    private String feedId;
    private String date;
    private String provider;
    private String sorting;
    private String sectionTitle;
    private boolean contentAttribution;
    private boolean downloadableOnly;
    private boolean byParentProviderId;
    private boolean showProviderTitle;
    private boolean allLoaded;
    private Handler handler = new Handler();
    /**
     * Calls the base showEmptyView directly, bypassing this class's delaying override; otherwise
     * running it would only post itself again.
     */
    private Runnable emptyViewRunnable = new Runnable() {
        @Override
        public final void run() {
            MediaGroupResultFragment.super.showEmptyView(getView());
        }
    };

    /**
     * Writes each filter under the key onCreateView reads back and returns the same fragment
     * instance it was given.
     */
    public static <T extends MediaGroupResultFragment> T newInstance(boolean isNoPadding, T fragment, String feedId, String date, String genres, String provider, String sorting, String sectionTitle, boolean showContentAttribution, boolean showOnlyDownloadable, boolean byParentProviderId, boolean isShowProviderTitle) {
        Bundle args = new Bundle();
        args.putString("extra_key:genres", genres);
        args.putString("extra_key:feed_id", feedId);
        args.putString("extra_key:date", date);
        args.putString("extra_key:provider", provider);
        args.putString("extra_key:sorting", sorting);
        args.putString("extra_section_title", sectionTitle);
        args.putBoolean("extra_key:content_attribution", showContentAttribution);
        args.putBoolean("extra_key:downloadable_only", showOnlyDownloadable);
        args.putBoolean("extra_key:is_by_parent_provider_id", byParentProviderId);
        args.putBoolean("extra_key:is_show_provider_title", isShowProviderTitle);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addPagingSupport(View view) {
        super.addPagingSupport(view);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        float padding = getResources().getDimension(R.dimen.sort_filter_genre_inner_margin);
        // Column width is the poster width, truncated to whole pixels, plus the inner margin; e.g.
        // 300.5 px and 24.0 px give (int)(300 + 24.0) = 324.
        int itemWidth = (int) ((int) getResources().getDimension(R.dimen.tile_poster_grid_width) + padding);
        return new GridAutoFitLayoutManager(getContext(), itemWidth, 3);
    }

    @Override
    public long getCacheExpiration() {
        return 7200000L;
    }

    @Override
    public CursorModel.CursorModelCreator getCursorModelCreator() {
        return MediaGroupResultCursor.CREATOR;
    }

    @Override
    public String getDataSourceKey() {
        return "xcore:okhttpdatasource";
    }

    public String getDate() {
        return date;
    }

    public String getFeedId() {
        return feedId;
    }

    protected String getHeaderTitle() {
        return sectionTitle;
    }

    @Override
    public String getProcessorKey() {
        return "xcore:onDemandFiltering:processor";
    }

    @Override
    public String[] getSelectionArgs() {
        // The argument order must match the SQL picked in getUri: five values when provider is
        // empty, six with provider before sorting. The flag becomes "1" or "0", e.g. downloadable
        // with provider "p" gives {feedId, date, genres, "1", "p", sorting}.
        if (StringUtil.isEmpty(provider)) {
            return new String[]{feedId, date, genres, String.valueOf(downloadableOnly ? 1 : 0), sorting};
        } else {
            return new String[]{feedId, date, genres, String.valueOf(downloadableOnly ? 1 : 0), provider, sorting};
        }
    }

    @VisibleForTesting
    public Api.MediaGroups.Sorting getSorting() {
        // sorting must hold a decimal enum ordinal; an empty or non-numeric value throws
        // NumberFormatException and an out-of-range index throws ArrayIndexOutOfBoundsException.
        return Api.MediaGroups.Sorting.values()[Integer.parseInt(sorting)];
    }

    @Override
    public Uri getUri() {
        String sql;
        // An empty provider takes precedence, so byParentProviderId only decides between the two
        // provider queries.
        if (StringUtil.isEmpty(provider)) {
            sql = MediaGroupResultCursor.getNoProviderSql();
        } else if (byParentProviderId) {
            sql = MediaGroupResultCursor.getParentProviderSql();
        } else {
            sql = MediaGroupResultCursor.getProviderSql();
        }

        return ModelContract.getSQLQueryUri(sql, ModelContract.getUri(FilteringResult.class));
    }

    /**
     * @return the URL of the first page of results
     */
    @Override
    public String getUrl() {
        // The page size of 20 is the same threshold onReceiverOnDone uses to decide that
        // everything has been loaded.
        return getUrl(feedId, date, genres, provider, 1, 20, downloadableOnly, byParentProviderId);
    }

    public abstract String getUrl(String feedId, String date, String genres, String provider, int currentPage, int pageSize, boolean downloadable, boolean byParentProviderId);

    @Override
    public int getViewLayout() {
        return R.layout.fragment_media_group_grid_result;
    }

    @Override
    public void handleException(Exception ignored, DataSourceRequest request, FragmentActivity activity) {
        // Failures are only logged with the request URI; nothing is rethrown or shown to the user.
        Log.e("MediaGroupResultFragment", new StringBuilder("URL ").append(request.getUri()).append(" failed ").append(ignored.getMessage()).toString(), ignored);
    }

    @Override
    public void hideEmptyView(View view) {
        // A pending delayed empty view is cancelled first, so it cannot appear over results that
        // arrived in the meantime.
        handler.removeCallbacks(emptyViewRunnable);
        super.hideEmptyView(view);
    }

    public void hideResultOptions() {
        // Only acts when nested in a parent fragment and after the view exists.
        if (getParentFragment() == null || getView() == null) {
            return;
        }

        MediaGroupHelper.hideListResultHedaer(getView());
        MediaGroupHeader.instance.hide(
                MediaGroupHeader.HeaderComponent.RESULT_OPTIONS);
    }

    protected boolean isContentAttribution() {
        return contentAttribution;
    }

    @Override
    public boolean isPagingSupport() {
        return true;
    }

    protected boolean isShowProviderTitle() {
        return showProviderTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to empty strings or false; if no arguments were set at all,
            // the string fields stay null.
            genres = args.getString("extra_key:genres", "");
            feedId = args.getString("extra_key:feed_id", "");
            date = args.getString("extra_key:date", "");
            provider = args.getString("extra_key:provider", "");
            byParentProviderId = args.getBoolean("extra_key:is_by_parent_provider_id", false);
            showProviderTitle = args.getBoolean("extra_key:is_show_provider_title", false);
            sorting = args.getString("extra_key:sorting", "");
            sectionTitle = args.getString("extra_section_title", "");
            contentAttribution = args.getBoolean("extra_key:content_attribution");
            downloadableOnly = args.getBoolean("extra_key:downloadable_only");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending callback so the delayed empty view cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageLoad(int currentPage, int totalItemsCount) {
        // Once a short page has set allLoaded, further scroll-triggered loads are skipped.
        if (!allLoaded) {
            loadData(
                    getActivity(),
                    getUrl(feedId, date, genres, provider, totalItemsCount + 1, totalItemsCount + 20, downloadableOnly, byParentProviderId),
                    Boolean.TRUE,
                    getUrl());
        }
    }

    @Override
    public void onReceiverOnDone(Bundle bundle) {
        Parcelable o = bundle.getParcelable("xcore:result_key");
        if (o instanceof MediaGroupsResponse) {
            MediaGroupsResponse response = (MediaGroupsResponse) o;
            Integer entryCount = response.getEntryCount();
            // A page with fewer than 20 entries is treated as the last, e.g. 13 sets allLoaded
            // while 20 keeps paging; a missing count leaves the flag unchanged.
            if (entryCount != null && entryCount < 20) {
                allLoaded = true;
            }
        }
        // The flag is updated before the base class processes the result.
        super.onReceiverOnDone(bundle);
    }

    @Override
    public void onViewCreated(View view) {
        // Result options start hidden and are shown again through showResultOptions.
        hideResultOptions();
        super.onViewCreated(view);
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public void showEmptyView(View view) {
        handler.removeCallbacks(emptyViewRunnable);
        // Each call restarts the delay, so a burst of calls shows the empty view once, after
        // MonkeyHelper.DEFAULT_DELAY with no further call or hideEmptyView.
        handler.postDelayed(emptyViewRunnable, MonkeyHelper.DEFAULT_DELAY);
    }

    public void showResultOptions() {
        if (getParentFragment() == null || getView() == null) {
            return;
        }

        MediaGroupHelper.showListResultHedaer(getView());
        MediaGroupHeader.instance.show(MediaGroupHeader.HeaderComponent.RESULT_OPTIONS);
    }

    public void updateItemsCount(int itemsCount) {
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return;
        }

        // Only a SortFilterResultContainerFragment parent receives the count; any other parent is
        // ignored.
        if (fragment instanceof SortFilterResultContainerFragment) {
            ((SortFilterResultContainerFragment) fragment).setItemsCount(itemsCount);
        }
    }
}
