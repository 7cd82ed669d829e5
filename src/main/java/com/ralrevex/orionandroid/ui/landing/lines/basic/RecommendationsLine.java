/*
 * Shows recommended items as a row of basic tiles with a header, each item wrapped in a
 * RecommendationTileItem for the tile binder. A tap notifies an optional callback and records a
 * content title and a promotion-open event. It then opens the title card by listing and media
 * group ids. A long press opens the action menu. The alignToList flag goes from the constructor
 * into a RecommendationsPresenter, which adjusts the header and list layout before the usual tiles
 * binding.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.IRecommendationTileItem;
import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.IClickedCallback;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.actionmenu.params.ActionMenuParamsMappingExtensionsKt;
import com.ralrevex.orionandroid.actionmenu.presenter.IActionMenuPresenter;
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel.IRecommendationItem;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.PromotionTrackingBundle;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class RecommendationsLine extends AbstractTilesLine<RecommendationsLine.RecommendationLineViewHolder, IRecommendationItem> {


    /**
     * Resolved through Koin only on first read, in onItemLongClicked.
     */
    private final Lazy<IHighResMatcher> highResMatcher = KoinJavaComponent.inject(IHighResMatcher.class);
    private final AvailabilityFormatter availabilityFormatter;
    /**
     * When true, the presenter aligns the header with the list and centres a wrap-content list;
     * the five-argument constructor leaves it false.
     */
    private final boolean alignToList;
    /**
     * Decides whether the header gets a show-all click listener, because TilesLinePresenter passes
     * one only when isCanBePresentedInFullMode is true.
     */
    private final boolean fullModePresentable;
    private IClickedCallback clickedCallback;

    public RecommendationsLine(FragmentActivity context, String title, int orderPos, boolean fullModePresentable, List<IRecommendationItem> items) {
        this(context, title, orderPos, fullModePresentable, items, false);
    }

    public RecommendationsLine(FragmentActivity context, String title, int orderPos, boolean fullModePresentable, List<IRecommendationItem> items, boolean alignToList) {
        super(context, title, orderPos, items);
        availabilityFormatter = new AvailabilityFormatter();
        this.alignToList = alignToList;
        this.fullModePresentable = fullModePresentable;
    }


    @Override
    public boolean areContentsTheSame(AbstractLine other) {
        // Two recommendation lines count as the same when their item lists are equal, whatever
        // their titles or order positions. Any other kind of line falls back to the base
        // comparison.
        return !(other instanceof RecommendationsLine) ? super.areContentsTheSame(other) : ((RecommendationsLine) other).mItems.equals(mItems);
    }

    @Override
    public void bindTileItem(int position, final RecommendationLineViewHolder holder, IRecommendationItem vodItem) {
        final IRecommendationItem item = getItemByPosition(position);
        if (item == null) {
            return;
        }
        // The tile item is built fresh on each bind, so the rental third line is computed again
        // each time.
        IRecommendationTileItem tileItem = new RecommendationTileItem(item);
        mTileBinder.bindRecommendations(tileItem, holder.tileView, null);
        holder.itemView.setTag(item);
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public String getId() {
        // The id is a constant class name, so every RecommendationsLine, grid subclasses included,
        // reports the same id.
        return RecommendationsLine.class.getSimpleName();
    }

    @Override
    public ISwimmingLinePresenter getSwimmingLinePresenter() {
        // Returns a new presenter on each call, carrying the alignToList value given to the
        // constructor.
        return new RecommendationsPresenter(alignToList);
    }

    @Override
    protected void onItemClicked(int position, IRecommendationItem item) {
        if (item == null) {
            return;
        }
        final Context context = getContext();

        // The callback runs before tracking and navigation, and only if one was set through
        // setOnItemClickedListener.
        if (clickedCallback != null) {
            clickedCallback.clicked();
        }

        // The content title joins the provider, the title and the start time with slashes. The
        // start time is formatted with the reporting date format.
        CurrentPage.get().setContentTitle(StringUtil.join("/", true,
                item.getProvider(),
                item.getTitle(),
                TimeFormatUtils.createBaseDateFormat(context, context.getString(R.string.DATEFORMAT_REPORTING)).format(item.getStartTime())));

        // The feed id is the line title and the section comes from the last category in the page
        // state. The item position is the raw position handed to this method.
        PromotionTrackingBundle bundle = PromotionTrackingBundle.builder().
                setSectionIdentifier(CurrentPage.get().getLastCategory()).
                setFeedId(getTitle()).
                setListingId(item.getListingId()).
                setMediaGroupId(item.getMediaGroupId()).
                setItemPosition(position).
                build();

        ILgiTracker.Impl.get().trackPromotionOpen(bundle);

        // Both the listing id and the media group id go to the title card.
        TitleCardArguments arguments = TitleCardArguments.builder()
                .setListingId(item.getListingId())
                .setMediaGroupId(item.getMediaGroupId())
                .build();
        TitleCardActivity.start(getContext(), arguments);
    }

    @Override
    public void onShowAllClicked() {
    }

    @Override
    public RecommendationLineViewHolder getTileHolder(final ViewGroup parent) {
        return new RecommendationLineViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_basic_line_item, parent, false));
    }

    @Override
    protected boolean onItemLongClicked(View view, final int position, IRecommendationItem item) {
        // Returns whether showActionMenu handled the press.
        return IActionMenuPresenter.Utils.get(getContext(),
                NotificationExtension.notificationManager(getFragmentActivity()), getFragmentManager()).showActionMenu(
                ActionMenuParamsMappingExtensionsKt.toActionMenuParams(item, highResMatcher.getValue()), view);
    }

    @Override
    public boolean isCanBePresented() {
        // The line is shown whenever it has at least one item.
        return !mItems.isEmpty();
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return fullModePresentable;
    }

    @Override
    public boolean isHaveHeader() {
        return true;
    }

    /**
     * A later call replaces the earlier callback, and passing null stops the notification.
     */
    public void setOnItemClickedListener(IClickedCallback clickedCallback) {
        this.clickedCallback = clickedCallback;
    }

    /**
     * Extends the plain tiles presenter with an optional layout change applied before each bind.
     */
    static final class RecommendationsPresenter extends TilesLinePresenter {
        private final boolean alignToList;

        RecommendationsPresenter(final boolean value) {
            this.alignToList = value;
        }

        @Override
        public void onBindHolder(LineViewHolder holder, AbstractTilesLine line) {
            // The header root and the list must both have RelativeLayout parameters, or the casts
            // throw. The header's left edge is aligned with the view whose id is
            // android.R.id.list. The list is narrowed to its content and centred horizontally.
            if (alignToList) {
                View root = holder.mLineView.findViewById(R.id.home_titles_layout_root);
                RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
                logoParams.addRule(RelativeLayout.ALIGN_LEFT, android.R.id.list);
                root.setLayoutParams(logoParams);
                RecyclerView recycler = holder.mLineView.getLineView();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recycler.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                recycler.setLayoutParams(params);
            }
            // Runs after the layout change to set up the adapter, decoration and header as usual.
            super.onBindHolder(holder, line);

        }
    }

    protected static class RecommendationLineViewHolder extends RecyclerView.ViewHolder {

        final IBasicTileView tileView;

        RecommendationLineViewHolder(View itemView) {
            super(itemView);
            // Needs an IBasicTileView with id R.id.tile in the inflated layout, or the cast
            // throws.
            tileView = (IBasicTileView) itemView.findViewById(R.id.tile);
        }
    }

    /**
     * Declared as an inner class rather than a static one so it can use the line's
     * availabilityFormatter.
     */
    final class RecommendationTileItem implements IRecommendationTileItem {

        private final IRecommendationItem item;
        private final ITileTextLine thirdLine;

        RecommendationTileItem(final IRecommendationItem vodItem) {
            item = vodItem;
            ITileTextLine.AutoBuilder builder = ITileTextLine.Impl.getBuilder();
            // The third line is computed once, here. A positive rent end gives the expiry text
            // with colour value 1; otherwise the line is built with no text.
            if(item.getRentEntitlementEnd() > 0) {
                builder.setText(availabilityFormatter.getExpirationTextForRented(item.getRentEntitlementEnd()))
                       .setColor(1);
            }
            thirdLine = builder.build();
        }

        @Override
        public Long getDate() {
            return item.getStartTime();
        }

        @Override
        public String getEpisodePoster() {
            return item.getEpisodePoster();
        }

        @Override
        public int getEpisodesCount() {
            return item.getEpisodesCount();
        }

        @Nullable
        @Override
        public String getImageUrlPortrait() {
            return item.getImagePortrait();
        }

        @Override
        public String getName() {
            return item.getTitle();
        }

        @Override
        public int getProgressPercent() {
            return item.getProgressPercent();
        }

        @Override
        public String getProvider() {
            return item.getProvider();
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
            // Always reported as available and unlocked, while the watched state comes from the
            // item.
            return true;
        }

        @Override
        public boolean isLinear() {
            return item.isLinear();
        }

        @Override
        public boolean isListing() {
            // Counts as a listing when StringUtil reports the listing id as non-empty.
            return StringUtil.isNotEmpty(item.getListingId());
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean isSeries() {
            return item.isSeries();
        }

        @Override
        public boolean isWatched() {
            return item.isWatched();
        }
    }
}
