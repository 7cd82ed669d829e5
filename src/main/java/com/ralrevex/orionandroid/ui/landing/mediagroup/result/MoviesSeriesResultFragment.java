/*
 * Lists on-demand movie and series media groups as tiles and opens a title card or an action menu
 * when a tile is tapped or long-pressed. The result URL comes from Api.MediaGroups. Rows arrive as
 * a MediaGroupResultCursor in a MediaGroupResultAdapter, which calls back into this fragment to
 * bind each row. Each row is wrapped in a CursorVodTileItem and drawn by the tile binder. Between
 * onStart and onStop the fragment watches the bookmark content URI and calls refresh on any
 * change, so tile progress and watched state can follow new bookmarks.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup.result;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.horizon.ui.landing.ITileBinder;
import com.ralrevex.horizon.ui.landing.VodTileItem;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.actionmenu.params.ActionMenuParamsMappingExtensionsKt;
import com.ralrevex.orionandroid.actionmenu.params.CursorMapper;
import com.ralrevex.orionandroid.actionmenu.presenter.IActionMenuPresenter;
import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher;
import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder;
import com.ralrevex.orionandroid.componentprovider.rent.RentState;
import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.PromotionTrackingBundle;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.TileBinder;
import com.ralrevex.orionandroid.ui.landing.mediagroup.MediaGroupResultAdapter;
import com.ralrevex.orionandroid.ui.landing.mediagroup.MediaGroupResultFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.cursor.MediaGroupResultCursor;
import com.ralrevex.orionandroid.utils.ConvertUtils;
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

@Deprecated
public class MoviesSeriesResultFragment extends MediaGroupResultFragment<MediaGroupResultCursor> {

    /**
     * Koin lazy injections are resolved on the first getValue(). The matcher is only used when
     * mapping a long-pressed row, and the bookmarks holder is only read by tiles.
     */
    private final Lazy<IHighResMatcher> highResMatcher = KoinJavaComponent.inject(IHighResMatcher.class);
    private final Lazy<ILatestBookmarksHolder> latestBookmarksHolder = KoinJavaComponent.inject(ILatestBookmarksHolder.class);
    /**
     * Set only in onViewCreated, and only when a context is available. onBindViewHolder relies on
     * it.
     */
    protected ITileBinder mTileBinder;
    /**
     * Appended after the episode count on a tile's third line.
     */
    private String episodesSearchLabel;
    private ContentResolver mContentResolver;
    private ContentObserver observer;
    /**
     * Captured once in onViewCreated. Each tile's constructor reads it to decide whether the
     * provider title fills the second line.
     */
    private boolean showProviderTitle2;
    private IRentHolder rentHolder;

    @Override
    public MediaGroupResultAdapter createAdapter(FragmentActivity context, MediaGroupResultCursor cursor) {
        // The fragment is passed both to the constructor and as the bind callback, so the
        // adapter's row binding comes back to onBindViewHolder below.
        MediaGroupResultAdapter adapter = new MediaGroupResultAdapter(cursor, this);
        adapter.setIBindViewHolder(this);
        return adapter;
    }

    @Override
    public String getCachePolicy() {
        return "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION";
    }

    @Override
    public String getDataSourceKey() {
        return "xcore:okhttpdatasource";
    }

    @Override
    public String getUrl(String userId, String deviceId, String mediatype, String offset, int first, int last, boolean greedy, boolean isChannelIdRequired) {
        // The deviceId parameter is not forwarded. The API call takes offset before mediatype,
        // puts greedy last and adds the fragment's current sorting.
        return Api.MediaGroups.getOnDemandResultPageUrl(userId, offset, mediatype, first, last, getSorting(), isChannelIdRequired, greedy);
    }

    @Override
    public void swap(MediaGroupResultAdapter adapter, @Nullable MediaGroupResultCursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onBindViewHolder(CursorModel itemCursor, IBasicTileView tile) {
        // A fresh wrapper is built on every bind, so rent state and line text are worked out again
        // each time a tile is bound.
        CursorVodTileItem cursorVodTileItem = new CursorVodTileItem(itemCursor);
        mTileBinder.bindOnDemand(cursorVodTileItem, tile, null);
    }

    @Override
    public void onItemClick(CursorModel cursor) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The row's real_id is the media group id for both the tracking bundle and the title
            // card arguments.
            String mediaGroupId = CursorUtils.getString("real_id", cursor);
            String title = CursorUtils.getString("title", cursor);
            // The shared current page gets this title before the promotion open is tracked and the
            // title card activity starts.
            CurrentPage.get().setContentTitle(title);
            PromotionTrackingBundle bundle = PromotionTrackingBundle.builder()
                    .setSectionIdentifier(getHeaderTitle())
                    .setFeedId(getFeedId())
                    .setMediaGroupId(mediaGroupId)
                    .setItemPosition(cursor.getPosition())
                    .build();
            TitleCardArguments arguments = TitleCardArguments.builder().setMediaGroupId(mediaGroupId).build();
            ILgiTracker.Impl.get().trackPromotionOpen(bundle);
            TitleCardActivity.start(activity, arguments);
        }
    }

    @Override
    public boolean onItemLongClick(View v,  CursorModel cursor) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The row is mapped with the movies-and-series mapping into action menu parameters.
            // The presenter's result says whether the long press was handled, and false is
            // returned when the fragment has no activity.
            return IActionMenuPresenter.Utils.get(activity, NotificationExtension.notificationManager(activity), activity.getSupportFragmentManager()).showActionMenu(ActionMenuParamsMappingExtensionsKt.toActionMenuParams(cursor, CursorMapper.MOVIES_AND_SERIES, highResMatcher.getValue()), v);
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing true also reports changes to URIs beneath the bookmark URI. This relies on
        // mContentResolver and observer having been set in onViewCreated.
        mContentResolver.registerContentObserver(BookMark.URI, true, observer);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so no refresh is triggered while the fragment
        // is stopped.
        mContentResolver.unregisterContentObserver(observer);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        Context context = getContext();
        // Without a context the tile binder, resolver and observer stay unset. The label, flag and
        // rent holder below are still assigned.
        if (context != null) {
            mTileBinder = new TileBinder(context, isContentAttribution());
            mContentResolver = context.getContentResolver();
            observer = new ContentChangeObserver();
        }
        // Read through ContextHolder, so the label loads even when the fragment's own context is
        // null.
        episodesSearchLabel = ContextHolder.get().getString(R.string.EPISODES_SEARCH_NOCAPS);
        showProviderTitle2 = isShowProviderTitle();
        rentHolder = IRentHolder.Impl.get();
    }

    /**
     * Its handler uses the main looper, so onChange and the refresh it triggers run on the main
     * thread.
     */
    final class ContentChangeObserver extends ContentObserver {
        ContentChangeObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    }

    /**
     * Adapts one cursor row to the VodTileItem the tile binder expects. The second and third text
     * lines are fixed in the constructor, while the other getters read the cursor each time they
     * are called.
     */
    final class CursorVodTileItem implements VodTileItem {

        private final CursorModel cursor;
        private final ITileTextLine secondLine;
        private final ITileTextLine thirdLine;
        private final boolean episodeGroup;

        CursorVodTileItem(CursorModel itemCursor) {
            cursor = itemCursor;

            String groupType = CursorUtils.getString("groupType", cursor);
            String currentChildMediaTypeCounts = CursorUtils.getString("currentChildMediaTypeCounts_Episode", cursor);
            // Both strings must be non-empty and the count must parse above zero. For example, a
            // groupType "x" with count "3" gives true, and a count of "0" gives false.
            episodeGroup = !StringUtil.isEmpty(groupType) && !StringUtil.isEmpty(currentChildMediaTypeCounts) && ConvertUtils.parseInt(currentChildMediaTypeCounts) > 0;

            // A missing CHILD_COUNT reads as 0. It is passed with the row's real_id to look up the
            // group's rent state.
            int childCount = CursorUtils.getInt("CHILD_COUNT", itemCursor, 0);
            RentState rentStateForMediaGroup = rentHolder.getRentStateForMediaGroup(CursorUtils.getString("real_id", itemCursor), childCount);
            String rented = "";

            // Expiration text is only built for a rented group. Otherwise rented stays empty,
            // which lets the third line fall back to the episode count.
            if (rentStateForMediaGroup.isRented()) {
                AvailabilityFormatter availabilityFormatter = new AvailabilityFormatter();
                rented = availabilityFormatter.getExpirationTextForRented(rentStateForMediaGroup.getEntitlementEnd());
            }

            ITileTextLine.AutoBuilder secondLineAutoBuilder = ITileTextLine.Impl.getBuilder();
            // When the flag is off, the builder is built with no text, giving an empty second
            // line.
            if (showProviderTitle2) {
                secondLineAutoBuilder.setText(CursorUtils.getString("PROVIDER_TITLE", cursor));
            }
            secondLine = secondLineAutoBuilder.build();

            ITileTextLine.AutoBuilder thirdLineAutoBuilder = ITileTextLine.Impl.getBuilder();
            // Rental expiration takes priority over the episode count. Without a rental, an
            // episode group with count "3" shows "3" followed by a space and the label, and any
            // other row gets an empty third line.
            if (StringUtil.isNotEmpty(rented)) {
                thirdLineAutoBuilder.setText(rented).setColor(1);
            } else if (episodeGroup) {
                thirdLineAutoBuilder.setText(currentChildMediaTypeCounts + " " + episodesSearchLabel);
            }
            thirdLine = thirdLineAutoBuilder.build();
        }

        @Override
        public final String getEpisodePoster() {
            return CursorUtils.getString("url", cursor);
        }

        @Override
        @Nullable
        public final String getImageUrlPortrait() {
            return CursorUtils.getString("IMAGE_URL_PORTRAIT", cursor);
        }

        @Override
        public final String getName() {
            return CursorUtils.getString("title", cursor);
        }

        @Override
        public final int getProgressPercent() {
            // Progress is only computed for single-item rows, using the latest bookmark for the
            // row's real_id. A missing duration is passed as 0.
            if (CursorUtils.getBoolean("SINGLE_ITEM", cursor)) {
                IBookmark bookmark = latestBookmarksHolder.getValue().getBookmarkByMediaGroupId(CursorUtils.getSafeString("real_id", cursor));
                long duration = CursorUtils.getLong("DURATION_IN_MILLIS", cursor, 0L);
                return BookMarkKt.getProgress(bookmark, duration, 0L);
            }
            return 0;
        }

        @Override
        public final ITileTextLine getSecondLine() {
            return secondLine;
        }

        @Override
        public final String getShowPoster() {
            // This wrapper never supplies a show poster.
            return null;
        }

        @Override
        public final ITileTextLine getThirdLine() {
            return thirdLine;
        }

        @Override
        public final boolean isAdult() {
            return CursorUtils.getBoolean("isAdult", cursor);
        }

        @Override
        public final boolean isAvailable() {
            return true;
        }

        @Override
        public final boolean isLocked() {
            return false;
        }

        @Override
        public final boolean isWatched() {
            // A row counts as watched only when it is a single item and its latest bookmark exists
            // and is completed.
            if (CursorUtils.getBoolean("SINGLE_ITEM", cursor)) {
                IBookmark bookmark = latestBookmarksHolder.getValue().getBookmarkByMediaGroupId(CursorUtils.getSafeString("real_id", cursor));
                return bookmark != null && bookmark.isCompleted();
            }
            return false;
        }
    }
}
