/*
 * Shows the tiles of one on-demand feed, binding each item as a replay tile or a VOD tile
 * depending on isReplay. A tap records a promotion-open event and starts the title card, a long
 * press opens the action menu, and show-all opens a full-screen sort/filter screen using the
 * feed's default sorting. For one specific feed id a coachmark is created; it is anchored to the
 * first tile when that tile binds and is shown, shifted right, once the line becomes fully
 * visible. Text shared by all tiles (the attribution flag, the episodes label and the formatter)
 * is prepared once in the constructor and read by each VodTile.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.coachmark.CoachmarkLaneSupport;
import com.ralrevex.horizon.ui.coachmark.CoachmarkType;
import com.ralrevex.horizon.ui.landing.ReplayTileItem;
import com.ralrevex.horizon.ui.landing.VodTileItem;
import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.actionmenu.params.ActionMenuParamsMappingExtensionsKt;
import com.ralrevex.orionandroid.actionmenu.presenter.IActionMenuPresenter;
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.PromotionTrackingBundle;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.mediagroup.container.SortFilterResultContainerFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.filter.data.SortFilterFragmentData;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class OnDemandLine extends AbstractTilesLine<OnDemandLine.TileViewHolder, IFeedModel.IFeedItem> {

    private final String feedId;
    /**
     * Set only for the one feed id checked in the constructor and null otherwise, so every use is
     * null-checked.
     */
    private CoachmarkLaneSupport coachmarkSupport;
    /**
     * Koin resolves the matcher on the first getValue, which happens on the first long press.
     */
    private final Lazy<IHighResMatcher> highResMatcher = KoinJavaComponent.inject(IHighResMatcher.class);
    /**
     * Created on the first getItemDecoration call and reused after that.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private final IFeedModel feed;
    /**
     * A pixel offset from 40dp on a large configuration or 16dp otherwise, added to the
     * coachmark's x position.
     */
    private int coachmarkOffset;

    /**
     * True only when content attribution is enabled and the VersionUtils check passes; VodTile
     * uses it to decide whether to show the provider.
     */
    private final boolean showContentAttribution;
    private final String episodesLabel;
    private final AvailabilityFormatter availabilityFormatter;

    public OnDemandLine(FragmentActivity activity, @NonNull IFeedModel feed, String pageId) {
        // The feed's items are copied into mItems; no custom items are passed, so tile index
        // equals adapter position.
        super(activity, feed.getTitle(), feed.getOrderPosition(), feed.getFeedItems());
        this.feed = feed;
        feedId = feed.getId();
        if (feedId.equals("NDHSeriesEditorialDE")) {
            coachmarkSupport = new CoachmarkLaneSupport(CoachmarkType.BINGE_VIEW, pageId);
            coachmarkOffset = UiUtil.dpToPx(activity, HorizonConfig.getInstance().isLarge() ? 40 : 16);
        }
        showContentAttribution = HorizonConfig.getInstance().isEnableContentAttribution() && VersionUtils.isVirginUK();
        episodesLabel = activity.getString(R.string.EPISODES_SEARCH_NOCAPS);
        availabilityFormatter = new AvailabilityFormatter();
    }

    @Override
    public boolean areContentsTheSame(AbstractLine oldItem) {
        // Two on-demand lines match when their item lists are equal in order and element by
        // element; any other line type falls back to the parent comparison.
        return oldItem instanceof OnDemandLine ? ((OnDemandLine) oldItem).mItems
                .equals(mItems) : super.areContentsTheSame(oldItem);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        if (itemDecoration == null) {
            // Uses the start and inner tile spacing dimensions, passed as pixels, with 0 for the
            // third spacing value.
            itemDecoration = new SwimmingLinesItemDecorator(
                    UiUtil.dimenToPx(getContext(), R.dimen.spacing_between_poster_tile_start_margin),
                    UiUtil.dimenToPx(getContext(), R.dimen.spacing_between_poster_tile_inner_margin),
                    0
            );
        }
        return itemDecoration;
    }

    @Override
    protected void onItemClicked(int position, @NonNull IFeedModel.IFeedItem feedItem) {
        // The position here is the tile index, which for this line is also the adapter position.
        PromotionTrackingBundle bundle = PromotionTrackingBundle.builder()
                .setSectionIdentifier(getTitle())
                .setFeedId(feedId)
                .setMediaGroupId(feedItem.getRealId())
                .setItemPosition(position)
                .build();

        TitleCardArguments arguments = TitleCardArguments.builder()
                .setMediaGroupId(feedItem.getRealId())
                .build();

        // The promotion is tracked before the title card starts.
        ILgiTracker.Impl.get().trackPromotionOpen(bundle);
        TitleCardActivity.start(getContext(), arguments);
    }

    @Override
    protected boolean onItemLongClicked(View view, int position, IFeedModel.IFeedItem feedItem) {
        // A new presenter is obtained on each long press.
        IActionMenuPresenter actionMenuPresenter = IActionMenuPresenter.Utils.get(getContext(),
                NotificationExtension.notificationManager(getFragmentActivity()),
                getFragmentManager());

        // Whatever showActionMenu returns becomes the long-click result, so false leaves the press
        // unconsumed.
        return actionMenuPresenter.showActionMenu(ActionMenuParamsMappingExtensionsKt.toActionMenuParams(feedItem, highResMatcher.getValue()), view);
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public void onShowAllClicked() {
        String defaultSorting = feed.getDefaultSorting();

        // When StringUtil reports the feed's default sorting as empty, MOST_POPULAR_7 is used;
        // otherwise the name is turned into its ordinal.
        int sortingOrdinal = StringUtil.isEmpty(defaultSorting) ? Api.MediaGroups.Sorting.MOST_POPULAR_7.ordinal()
                : Api.MediaGroups.Sorting.getSortingOrdinal(defaultSorting);

        addFragment(SortFilterResultContainerFragment.newInstance(new SortFilterFragmentData()
                .setFeedId(feedId)
                .setShowActionBar(true)
                .setFullScreenFragment(true)
                .setSectionTitle(getTitle())
                .setHeaderTitle(getTitle())
                .setShowProviderTitle(VersionUtils.isVirginUK())
                .setSorting(String.valueOf(sortingOrdinal))));
        CurrentPage.get().addFeed();
    }

    @Override
    public TileViewHolder getTileHolder(ViewGroup parent) {
        return new TileViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_basic_line_item, parent, false));
    }

    @Override
    public void bindTileItem(int position, TileViewHolder holder, IFeedModel.IFeedItem tileItem) {
        // tileItem is ignored and the item is read again by index; a null item is skipped without
        // binding.
        final IFeedModel.IFeedItem item = getItemByPosition(position);
        if (item == null) {
            return;
        }
        // Replay items show a station or provider and broadcast time, while others get the VOD
        // wrapper with its computed text lines.
        if (item.isReplay()) {
            mTileBinder.bindReplay(new ReplayTile(item), holder.tileView, null);
        } else {
            mTileBinder.bindOnDemand(new VodTile(item), holder.tileView, null);
        }


        // Only the first tile anchors the coachmark, and every bind of that tile asks for it again
        // if it is visible.
        if (coachmarkSupport != null && position == 0) {
            coachmarkSupport.setAnchorView(holder.itemView);
            coachmarkSupport.showCoachmarkIfVisible();
        }
    }

    @Override
    public boolean isHaveHeader() {
        return true;
    }

    @Override
    public boolean isCanBePresented() {
        // A feed with no items is not presented.
        return !mItems.isEmpty();
    }

    @Override
    public void onBecomeCompleteVisible(Point point) {
        if (coachmarkSupport != null) {
            // Changes the caller's Point in place; with an offset of 32 pixels, x = 100 becomes
            // 132 before the coachmark is shown.
            point.x += coachmarkOffset;
            coachmarkSupport.showCoachmark(point);
        }
    }

    @Override
    public String getId() {
        return feedId;
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        // Full mode depends on the feed's expandable flag rather than being fixed.
        return feed.getIsExpandable();
    }

    static final class TileViewHolder extends RecyclerView.ViewHolder {

        final IBasicTileView tileView;

        TileViewHolder(View view) {
            super(view);
            tileView = view.findViewById(R.id.tile);
        }
    }

    /**
     * Adapts a feed item to a replay tile; the watched, available, locked and progress values are
     * constants rather than read from the item.
     */
    static final class ReplayTile implements ReplayTileItem {
        private final IFeedModel.IFeedItem feedItem;

        public ReplayTile(IFeedModel.IFeedItem feedItem) {
            this.feedItem = feedItem;
        }

        @Override
        public String getTitle() {
            return feedItem.getTitle();
        }

        @Override
        public String getProviderTitle() {
            // Falls back to the provider when the station is null or empty.
            String station = feedItem.getStation();
            if (TextUtils.isEmpty(station)) {
                station = feedItem.getProvider();
            }
            return station;
        }

        @Override
        public Long getLatestBroadcastStartTime() {
            return feedItem.getLatestBroadcastStartTime();
        }

        @Override
        public boolean isWatched() {
            return false;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public int getProgressPercent() {
            return 0;
        }

        @Override
        public boolean isAdult() {
            return feedItem.isAdult();
        }

        @Override
        public String getEpisodePoster() {
            return feedItem.getPoster();
        }

        @Nullable
        @Override
        public String getImageUrlPortrait() {
            return feedItem.getImageUrlPortrait();
        }

        @Override
        public String getShowPoster() {
            // No show poster is supplied for replay tiles.
            return null;
        }
    }

    /**
     * Non-static because it reads showContentAttribution, episodesLabel and availabilityFormatter
     * from the enclosing line; both text lines are built once, when the tile is created.
     */
    final class VodTile implements VodTileItem {
        private final IFeedModel.IFeedItem feedItem;

        private final ITileTextLine secondLine;
        private final ITileTextLine thirdLine;

        VodTile(IFeedModel.IFeedItem feedItem) {
            this.feedItem = feedItem;

            // Episodes count only when the group type is non-empty and the count is above 0.
            boolean hasEpisodes = !StringUtil.isEmpty(feedItem.getGroupType())
                    && feedItem.getEpisodesCount() > 0;

            ITileTextLine.AutoBuilder secondLineBuilder = ITileTextLine.Impl.getBuilder();
            // When attribution is off the builder gets no text, so the second line is built empty.
            if (showContentAttribution) {
                secondLineBuilder.setText(feedItem.getProvider());
            }
            secondLine = secondLineBuilder.build();

            ITileTextLine.AutoBuilder thirdLineBuilder = ITileTextLine.Impl.getBuilder();
            // A rental end time above 0 takes precedence over the episode count. Example: a rental
            // end of 0, a group type set and 12 episodes give "12 " followed by the episodes
            // label.
            if (feedItem.getRentEntitlementEnd() > 0) {
                thirdLineBuilder
                        .setText(availabilityFormatter.getExpirationTextForRented(feedItem.getRentEntitlementEnd()))
                        .setColor(1);
            } else if (hasEpisodes) {
                thirdLineBuilder.setText(feedItem.getEpisodesCount() + " " + episodesLabel);
            }
            thirdLine = thirdLineBuilder.build();
        }

        @Override
        public String getName() {
            return feedItem.getTitle();
        }

        @Override
        public ITileTextLine getSecondLine() {
            return secondLine;
        }

        @Override
        public ITileTextLine getThirdLine() {
            return thirdLine;
        }

        @Override
        public boolean isWatched() {
            return feedItem.isWatched();
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public int getProgressPercent() {
            return feedItem.getProgressPercent();
        }

        @Override
        public boolean isAdult() {
            return feedItem.isAdult();
        }

        @Override
        public String getEpisodePoster() {
            return feedItem.getPoster();
        }

        @Nullable
        @Override
        public String getImageUrlPortrait() {
            return feedItem.getImageUrlPortrait();
        }

        @Override
        public String getShowPoster() {
            return null;
        }
    }
}
