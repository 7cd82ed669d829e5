/*
 * Shows a horizontal line of channel tiles whose layout and behaviour depend on the feed id:
 * "most_watched" binds live tiles with replay, third-party, adult and coachmark handling, and
 * "my_most_watched" binds simpler on-device tiles with a logo, title and time. getTileHolder
 * creates the holder class that bindTileItem then casts to for the same feed id, so the two must
 * agree. A click is tracked first, then leads to playback, a make-visible dialog or a title card,
 * depending on login state and channel visibility. The first live tile is remembered weakly as the
 * coachmark anchor across binds.
 */
package com.ralrevex.orionandroid.ui.landing.lines.other;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.coachmark.CoachmarkType;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager;
import com.ralrevex.horizon.ui.coachmark.PresentationOptions;
import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;
import com.ralrevex.horizon.ui.tiles.live.ILiveTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannel;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.PromotionTrackingBundle;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.TilesLinePresenter;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.lang.ref.WeakReference;
import java.util.List;

public class MostWatchedChannelsLine extends AbstractTilesLine<RecyclerView.ViewHolder, IMostWatchedChannel> {
    /**
     * Posts work to the main thread; the make-visible dialog callback uses it to start navigation
     * after the click returns.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String coachmarkKey;
    private final String feedId;
    private final LayoutInflater inflater;
    private final String replayAvailableLabel;
    /**
     * Held weakly so the line does not keep a recycled or detached tile view alive; it is
     * refreshed whenever the first tile is rebound.
     */
    private WeakReference<View> coachmarkAnchor;
    private RecyclerView.ItemDecoration itemDecoration;

    public MostWatchedChannelsLine(final FragmentActivity activity,
                                   final String title,
                                   final int tag,
                                   final List<IMostWatchedChannel> baseEntities,
                                   final String coachmarkKey,
                                   final String feedId) {
        super(activity, title, tag, baseEntities);
        this.coachmarkKey = coachmarkKey;
        this.feedId = feedId;
        this.inflater = LayoutInflater.from(activity);
        // Built up front from the live-tile start and inner spacing, so getItemDecoration normally
        // returns this same instance.
        this.itemDecoration = new SwimmingLinesItemDecorator(UiUtil.dimenToPx(activity, R.dimen.spacing_between_live_tile_start_margin),
                UiUtil.dimenToPx(activity, R.dimen.spacing_between_live_tile_inner_margin), 0);
        // Prefixed to the time range in the second-line text when replay is available.
        this.replayAvailableLabel = activity.getString(R.string.ACCESSIBILITY_REPLAY_AVAILABLE);
    }

    @Override
    public boolean areContentsTheSame(AbstractLine another) {
        // Two lines of this class count as equal when their item lists are equal by List.equals,
        // meaning the same elements in the same order; any other line type is compared by the
        // superclass.
        if (another instanceof MostWatchedChannelsLine) {
            MostWatchedChannelsLine pveMostWatchedChannelsLine = (MostWatchedChannelsLine) another;
            return pveMostWatchedChannelsLine.mItems.equals(this.mItems);
        }
        return super.areContentsTheSame(another);
    }

    @Override
    public void bindTileItem(final int listPosition,
                             final RecyclerView.ViewHolder holder,
                             final IMostWatchedChannel channel) {
        // The item is looked up by list position, and binding stops early when no item exists
        // there.
        final IMostWatchedChannel item = this.getItemByPosition(listPosition);
        if (item == null) {
            return;
        }
        // The holder casts below rely on getTileHolder having created the matching holder type for
        // this same feed id.
        if (this.feedId.equals("most_watched")) {
            final LiveTileHolder liveTileHolder = (LiveTileHolder) holder;
            if (item != null) {
                // Replay is shown only when the item is repeatable and the user also holds the
                // "replay" permission.
                final boolean repeatable = item.isRepeatable() && IPermissionManager.Impl.get().hasPermissions("replay");
                final String formattedTime = String.format("%s - %s", item.getListingStartTime(), item.getListingEndTime());

                // Clearing lines and re-enabling drawing resets state left behind by a previous
                // item bound to this recycled tile.
                liveTileHolder.liveTile.clearLines();
                liveTileHolder.liveTile.setWillNotDrawTile(false);
                liveTileHolder.liveTile.setFirstLine(item.getProgramTitle(), "");

                String secondLine = formattedTime;
                if (repeatable) {
                    secondLine = this.replayAvailableLabel + " " + formattedTime;
                }

                // The second argument is the fuller text: with start "20:00" and end "21:00" it is
                // "20:00 - 21:00", or the replay label, a space and "20:00 - 21:00" when
                // repeatable.
                liveTileHolder.liveTile.setSecondLine(formattedTime, secondLine);
                liveTileHolder.liveTile.setWatchProgressInterval(item.getStartTime(), item.getEndTime());

                if (item.isStreamedViaExternalApp() && item.getExternalAppStreamUrl() != null &&
                        item.getExternalAppName() != null) {
                    liveTileHolder.liveTile.showThirdPartyIcon();
                    liveTileHolder.liveTile.viewLiveImage(null, item.getChannelLogo());
                } else {
                    liveTileHolder.liveTile.hideThirdPartyIcon();
                }

                if (repeatable) {
                    liveTileHolder.liveTile.showReplayIcon();
                }

                // By Java precedence this reads isAdult() || (external app && name set && url
                // set), so adult items and external-app items both get only the channel logo and
                // no live image.
                if (item.isAdult() || item.isStreamedViaExternalApp() && item.getExternalAppName() != null &&
                        item.getExternalAppStreamUrl() != null) {
                    liveTileHolder.liveTile.viewLiveImage(null, item.getChannelLogo());
                } else {
                    liveTileHolder.liveTile.viewLiveImage(item.getLiveImageUri(), item.getChannelLogo());
                }

                // The adult badge is added only when needed; nothing here removes it for a
                // non-adult item.
                if (item.isAdult()) {
                    liveTileHolder.liveTile.showAdult();
                }
                liveTileHolder.liveTile.viewChannelLogo(item.getChannelLogo(), item.getChannelTitle());
                liveTileHolder.itemView.setTag(item);

                // Only the tile at adapter position 0 inside a BaseMenuActivity can anchor the
                // coachmark for the currently most watched line.
                if (liveTileHolder.getAdapterPosition() == 0 && this.getFragmentActivity() instanceof BaseMenuActivity) {
                    if (((BaseMenuActivity) this.getFragmentActivity()).isMenuClosed()) {
                        // The anchor is replaced whenever it no longer points at the bound first tile.
                        if (this.coachmarkAnchor == null || this.coachmarkAnchor.get() != liveTileHolder.itemView) {
                            this.coachmarkAnchor = new WeakReference<>(liveTileHolder.itemView);
                        }
                        // Anchored at the tile's top, keyed by coachmarkKey.
                        ICoachmarkManager.Impl.get().show(this.coachmarkAnchor.get(), CoachmarkType.HOME_CURRENTLY_MOST_WATCHED,
                                this.coachmarkKey, new PresentationOptions(Tooltip.Gravity.TOP));
                    } else {
                        // With the menu open the anchor is still recorded, but no coachmark is
                        // shown, and binding returns.
                        this.coachmarkAnchor = new WeakReference<>(liveTileHolder.itemView);
                        return;
                    }
                }

            }
        } else if (this.feedId.equals("my_most_watched")) {
            final OnDeviceTileHolder onDeviceTileHolder = (OnDeviceTileHolder) holder;
            final boolean repeatable = item.isRepeatable() && IPermissionManager.Impl.get().hasPermissions("replay");
            final String formattedTime = String.format("%s - %s", item.getListingStartTime(), item.getListingEndTime());

            // GONE rather than INVISIBLE, so a hidden replay icon takes no space in the layout.
            UiUtil.setVisibility(onDeviceTileHolder.replayIcon, repeatable ? View.VISIBLE : View.GONE);
            String programTitle = item.getProgramTitle();
            // Falls back to the channel title when the program title is empty.
            onDeviceTileHolder.firstLine.setText(StringUtil.isNotEmpty(programTitle) ? programTitle : item.getChannelTitle());
            onDeviceTileHolder.secondLine.setText(formattedTime);
            ImageLoader.with(this.getContext()).url(item.getChannelLogo()).into(onDeviceTileHolder.logo);
        }
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public String getId() {
        return this.feedId;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        if (this.itemDecoration == null) {
            // Rebuilt from the current context only if the field is null, with the same spacing
            // the constructor uses.
            this.itemDecoration = new SwimmingLinesItemDecorator(UiUtil.dimenToPx(this.getContext(), R.dimen.spacing_between_live_tile_start_margin),
                    UiUtil.dimenToPx(this.getContext(), R.dimen.spacing_between_live_tile_inner_margin), 0);
        }
        return this.itemDecoration;
    }

    @Override
    public RecyclerView.ViewHolder getTileHolder(final ViewGroup parent) {
        // Any feed id other than the two handled returns null instead of a holder.
        switch (this.feedId) {
            case "most_watched":
                return new LiveTileHolder(this.inflater.inflate(R.layout.adapter_most_watched_line_item, parent, false));

            case "my_most_watched":
                return new OnDeviceTileHolder(this.inflater.inflate(R.layout.adapter_item_most_watched_on_device_tile, parent, false));
            default:
                break;
        }
        return null;
    }

    @Override
    public boolean isCanBePresented() {
        // The line is offered for display only when it has at least one channel.
        return !mItems.isEmpty();
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return false;
    }

    @Override
    public boolean isHaveHeader() {
        return true;
    }

    @Override
    protected void onItemClicked(final int listPosition, final IMostWatchedChannel channel) {
        // Login state is read once, after which the promotion is tracked for every click before
        // any navigation.
        final boolean loggedIn = HorizonConfig.getInstance().isLoggedIn();
        this.trackItemPromotion(listPosition, channel);
        if (loggedIn) {
            if (!channel.isVisibleChannel()) {
                // A hidden channel first goes through the make-visible dialog; its listener tracks
                // the promotion a second time and checks login state again when the posted task
                // runs, because the state may have changed while the dialog was open.
                DialogHelper.showMakeChannelVisibleDialog(channel.getStationId(), this.getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        MostWatchedChannelsLine.this.trackItemPromotion(listPosition, channel);
                        MostWatchedChannelsLine.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (HorizonConfig.getInstance().isLoggedIn()) {
                                    MostWatchedChannelsLine.this.startPlayback(channel, null);
                                } else {
                                    MostWatchedChannelsLine.this.openTitleCard(channel);
                                }
                            }
                        });
                    }
                }, null);
            } else if (this.feedId.equals("most_watched")) {
                // The two feeds differ only in the openedFrom value given to the player, null
                // here; a visible channel in any other feed starts nothing.
                this.startPlayback(channel, null);
            } else if (this.feedId.equals("my_most_watched")) {
                this.startPlayback(channel, "home most watched channels");
            }
        } else {
            // Logged-out users get the listing's title card instead of playback.
            this.openTitleCard(channel);
        }
    }

    @Override
    public void onShowAllClicked() {
    }

    private void trackItemPromotion(int listPosition, IMostWatchedChannel channel) {
        // The feed id fills both the feed id and the item type, and the section comes from the
        // current page's last category.
        PromotionTrackingBundle bundle = PromotionTrackingBundle.builder().
                setSectionIdentifier(CurrentPage.get().getLastCategory())
                .setFeedId(this.feedId)
                .setStationId(channel.getStationId())
                .setListingId(channel.getListingIdAsString())
                .setItemType(this.feedId)
                .setItemPosition(listPosition)
                .build();
        ILgiTracker.Impl.get().trackPromotionOpen(bundle);
    }

    final void openTitleCard(final IMostWatchedChannel channel) {
        TitleCardActivity.start(this.getContext(), TitleCardArguments.builder()
                .setListingId(channel.getListingIdAsString())
                .build());
    }

    private void startPlayback(final IMostWatchedChannel channel, String openedFrom) {
        // Playback is addressed by the channel's station id; openedFrom is passed through as given
        // and may be null.
        PlayerNavigator.startPlayback(this.getContext(), PlayerParams.builder()
                .setId(channel.getStationId())
                .setType(0)
                .setOpenedFrom(openedFrom)
                .build());
    }

    static final class LiveTileHolder extends RecyclerView.ViewHolder {
        private final ILiveTileView liveTile;

        LiveTileHolder(final View itemView) {
            super(itemView);
            // The tile view is looked up once per holder and given the shared memory cache before
            // any binding.
            this.liveTile = (ILiveTileView) this.itemView.findViewById(R.id.tile);
            this.liveTile.setMemoryCache(MemoryCache.Impl.get());
        }
    }

    static final class OnDeviceTileHolder extends RecyclerView.ViewHolder {
        private final ImageView logo;
        private final ImageView replayIcon;
        private final TextView firstLine;
        private final TextView secondLine;

        /**
         * Each view reference is resolved once here so binding does no lookups.
         */
        OnDeviceTileHolder(final View itemView) {
            super(itemView);
            this.logo = itemView.findViewById(R.id.logoView);
            this.replayIcon = itemView.findViewById(R.id.replayView);
            this.firstLine = itemView.findViewById(R.id.firstLineView);
            this.secondLine = itemView.findViewById(R.id.secondLineView);
        }
    }
}
