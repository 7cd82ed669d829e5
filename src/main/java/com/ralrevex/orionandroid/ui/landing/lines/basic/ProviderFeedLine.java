/*
 * Shows one provider feed as a row of on-demand tiles with a header, built from an IFeedModel and
 * the provider it belongs to. At bind time each feed item becomes a VodTileItem. Its second and
 * third text lines come from the content attribution setting, the rental expiry and the episode
 * count. A tap opens the title card for the item and a long press opens the action menu. The
 * header's show-all action opens a full-screen sort and filter page scoped to the provider.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.VodTileItem;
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
import com.ralrevex.orionandroid.model.feeds.IFeedModel.IFeedItem;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.mediagroup.container.SortFilterResultContainerFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.filter.data.SortFilterFragmentData;
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter;
import com.ralrevex.orionandroid.viewmodel.provider.IProviderModel;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ProviderFeedLine extends AbstractTilesLine<ProviderFeedLine.ProviderFeedViewHolder, IFeedItem> {
    /**
     * Resolved through Koin only when first read, which happens on a long press when the action
     * menu parameters are built.
     */
    private final Lazy<IHighResMatcher> highResMatcher = KoinJavaComponent.inject(IHighResMatcher.class);

    /**
     * Passed to the show-all page as the string form of its ordinal, so reordering the enum
     * constants changes what that page receives.
     */
    private final Api.MediaGroups.Sorting sorting;
    private final String episodesLabel;
    private final AvailabilityFormatter availabilityFormatter;
    private final IProviderModel.IProviderItem providerItem;
    private final IFeedModel feedModel;

    public ProviderFeedLine(FragmentActivity activity, IFeedModel feedModel, Api.MediaGroups.Sorting sorting,
                            IProviderModel.IProviderItem providerItem) {
        super(activity, feedModel.getTitle(), feedModel.getOrderPosition(), feedModel.getFeedItems());
        this.sorting = sorting;
        this.providerItem = providerItem;
        // Read from resources once per line and appended after the episode count on tiles.
        episodesLabel = activity.getString(R.string.EPISODES_SEARCH_NOCAPS);
        availabilityFormatter = new AvailabilityFormatter();
        this.feedModel = feedModel;
    }

    /**
     * This line registers no receivers, so both hooks do nothing.
     */
    @Override
    public void registerReceivers() {
    }

    @Override
    public void unregisterReceivers() {
    }

    @Override
    public boolean isCanBePresented() {
        return !mItems.isEmpty();
    }

    @Override
    public boolean isHaveHeader() {
        return true;
    }

    /**
     * Both the config flag and the VersionUtils check must be true. The value is read on every
     * call, so a config change applies at the next bind or show-all click.
     */
    private static boolean isContentAttributionEnabled() {
        HorizonConfig config = HorizonConfig.getInstance();
        return config.isEnableContentAttribution() && VersionUtils.isVirginUK();
    }

    @Override
    protected boolean onItemLongClicked(View view, final int position, IFeedItem item) {
        // Returns what showActionMenu reports, and that decides whether the long press counts as
        // handled.
        return IActionMenuPresenter.Utils.get(getContext(),
                NotificationExtension.notificationManager(getFragmentActivity()), getFragmentManager()).showActionMenu(
                ActionMenuParamsMappingExtensionsKt.toActionMenuParams(item, highResMatcher.getValue()), view);
    }

    @Override
    protected void onItemClicked(int position, @NonNull IFeedItem item) {
        // Only the item's real id is passed as the media group id; no listing id is set.
        TitleCardArguments arguments = TitleCardArguments.builder()
                .setMediaGroupId(item.getRealId())
                .build();
        TitleCardActivity.start(getContext(), arguments);
    }

    @Override
    public void bindTileItem(int position, final ProviderFeedViewHolder holder, IFeedItem vodItem) {
        final IFeedItem item = getItemByPosition(position);
        // A missing item leaves the holder as it is and binds nothing.
        if (item == null) {
            return;
        }
        String groupType = item.getGroupType();
        int episodesCount = item.getEpisodesCount();
        // Episodes are shown only when the group type is non-empty and the count is positive. A
        // count of 0 or an empty type gives no episode text.
        boolean haveEpisodes = !StringUtil.isEmpty(groupType) && episodesCount > 0;
        ITileTextLine.AutoBuilder secondLineBuilder = ITileTextLine.Impl.getBuilder();
        // Without attribution, the second line is built with no text set.
        if (isContentAttributionEnabled()) {
            secondLineBuilder.setText(item.getProvider());
        }
        final ITileTextLine secondLine = secondLineBuilder.build();
        ITileTextLine.AutoBuilder builder = ITileTextLine.Impl.getBuilder();
        // Rental expiry takes priority over episodes. An item with a positive rent end shows the
        // expiry text even if it has 12 episodes. An item with rent end 0, a group type and 12
        // episodes shows 12 followed by the label.
        if (item.getRentEntitlementEnd() > 0) {
            builder.setText(availabilityFormatter.getExpirationTextForRented(item.getRentEntitlementEnd())).setColor(1);
        } else if (haveEpisodes) {
            builder.setText(item.getEpisodesCount() + " " + episodesLabel);
        }
        final ITileTextLine thirdLine = builder.build();
        // Feed tiles carry no progress and are always reported as available, unlocked and
        // unwatched, with a null show poster.
        VodTileItem vodTileItem = new VodTileItem() {
            @Override
            public String getEpisodePoster() {
                return item.getPoster();
            }

            @Nullable
            @Override
            public String getImageUrlPortrait() {
                return item.getImageUrlPortrait();
            }

            @Override
            public String getName() {
                return item.getTitle();
            }

            @Override
            public int getProgressPercent() {
                return 0;
            }

            @Override
            public ITileTextLine getSecondLine() {
                return secondLine;
            }

            @Override
            public String getShowPoster() {
                return null;
            }

            @Override
            public ITileTextLine getThirdLine() {
                return thirdLine;
            }

            @Override
            public boolean isAdult() {
                return item.isAdult();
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
            public boolean isWatched() {
                return false;
            }
        };
        mTileBinder.bindOnDemand(vodTileItem, holder.tileView, null);
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public String getId() {
        return feedModel.getId();
    }

    @Override
    public ProviderFeedViewHolder getTileHolder(final ViewGroup parent) {
            // Inflated without attaching to the parent, because the RecyclerView adds the holder's
            // view itself.
            return new ProviderFeedViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_basic_line_item, parent, false));
    }

    @Override
    public void onShowAllClicked() {
            // Group providers and other providers open the page with different fragment type
            // values.
            int typeFragment = (providerItem.isGroupProvider()) ? 3 : 2;

        // The page is scoped to this provider through its id and setByParentProviderId. It shows
        // its own action bar, fills the screen and has the downloadable filter turned off. The
        // provider title is shown only when content attribution is enabled.
        addFragment(SortFilterResultContainerFragment.newInstance(new SortFilterFragmentData()
                .setShowActionBar(true)
                .setFullScreenFragment(true)
                .setSorting(String.valueOf(sorting.ordinal()))
                .setProviderTitle(providerItem.getTitle())
                .setProviderId(providerItem.getId())
                .setByParentProviderId(true)
                .setProviderLogoUri(providerItem.getLogo())
                .setShowProviderTitle(isContentAttributionEnabled())
                .setDownloadableFilterEnabled(false)
                .setTypeFragment(typeFragment))
        );
        // The page-tracking state records a feed entry after the page has been added.
        CurrentPage.get().addFeed();
}

    @Override
    public boolean isCanBePresentedInFullMode() {
        return true;
    }

    static final class ProviderFeedViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found by R.id.tile in the inflated layout and cast, so that layout must hold an
         * IBasicTileView under that id.
         */
        final IBasicTileView tileView;

        ProviderFeedViewHolder(View itemView) {
            super(itemView);
            tileView = (IBasicTileView) itemView.findViewById(R.id.tile);
        }
    }

}
