/*
 * Shows trending titles as a horizontal line of poster tiles with a title, a provider name and an
 * image. Each poster is loaded through a delegate, which picks a linear or an on-demand fallback
 * image depending on whether the item is a listing. A tap records a promotion event, then opens
 * the title card by media group id; a long press opens the action menu for the item.
 */
package com.ralrevex.orionandroid.ui.landing.lines.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.actionmenu.params.ActionMenuParamsMappingExtensionsKt;
import com.ralrevex.orionandroid.actionmenu.presenter.IActionMenuPresenter;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.model.trending.ITrendingModel.ITrendingItem;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.PromotionTrackingBundle;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.TilesLinePresenter;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.Collection;

public class TrendingLine extends AbstractTilesLine<TrendingLine.BasicTileHolder, ITrendingItem> {
    private RecyclerView.ItemDecoration itemDecoration;
    private final LayoutInflater inflater;

    /**
     * The inflater is created once here and reused by getTileHolder for every tile.
     */
    public TrendingLine(FragmentActivity activity, String title, int tag, Collection<ITrendingItem> baseEntities) {
        super(activity, title, tag, baseEntities);
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void bindTileItem(int listPosition, BasicTileHolder holder, final ITrendingItem basicItem) {
        // The item is looked up by position and captured by the poster delegate below, so the
        // image callback uses the item from this bind.
        final ITrendingItem trendingItem = this.getItemByPosition(listPosition);
        holder.tile.setFirstLine(trendingItem.getTitle());
        holder.tile.setSecondLine(trendingItem.getProviderTitle());
        // The tile calls this delegate to load the poster; the link it receives is what the tile
        // hands over for the poster.
        holder.tile.viewPoster(trendingItem.getImageUri(), new IPosterViewDelegate() {
            @Override
            public void display(@Nullable String link, @NonNull ImageView v) {
                // The context comes from the tile view, which is the view that shows the image.
                final Context context = ((View) holder.tile).getContext();
                // The two loads differ only in the error drawable: listings show the linear
                // fallback, other items the on-demand one; both cache the source image on disk and
                // cross-fade it in.
                if (trendingItem.isListing()) {
                    ImageLoader
                            .with(context)
                            .url(link)
                            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                            .crossFade()
                            .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_linear))
                            .into(v);
                } else {
                    ImageLoader
                            .with(context)
                            .url(link)
                            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                            .crossFade()
                            .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_on_demand))
                            .into(v);
                }
            }
        });
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public String getId() {
        // The id is the same for every trending line, so two instances share one id.
        return TrendingLine.class.getSimpleName();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        if (this.itemDecoration == null) {
            // Built lazily on first request, from the poster-tile start and inner spacing.
            this.itemDecoration = new SwimmingLinesItemDecorator(UiUtil.dimenToPx(this.getContext(), R.dimen.spacing_between_poster_tile_start_margin),
                    UiUtil.dimenToPx(this.getContext(), R.dimen.spacing_between_poster_tile_inner_margin), 0);
        }
        return this.itemDecoration;
    }

    @Override
    public BasicTileHolder getTileHolder(ViewGroup parent) {
        return new BasicTileHolder(this.inflater.inflate(R.layout.adapter_basic_line_item, parent, false));
    }

    @Override
    public boolean isCanBePresented() {
        // Empty trending data means the line is not shown.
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
    protected void onItemClicked(int listPosition, ITrendingItem item) {
        PromotionTrackingBundle.Builder trackingBundleBuilder = PromotionTrackingBundle.builder();
        // The item title fills the feed id and the station id fills the channel id; which id field
        // gets the item id depends on whether the item is a listing.
        trackingBundleBuilder
                .setSectionIdentifier(CurrentPage.get().getLastCategory())
                .setFeedId(item.getTitle())
                .setChannelId(item.getStationId()).setItemPosition(listPosition);

        if (item.isListing()) {
            trackingBundleBuilder.setProgramId(item.getId());
        } else {
            trackingBundleBuilder.setMediaGroupId(item.getId());
        }

        PromotionTrackingBundle trackingBundle = trackingBundleBuilder.build();

        // The title card always receives the item id as a media group id, and listings are
        // additionally marked with type "LINEAR".
        TitleCardArguments.Builder builder = TitleCardArguments.builder();
        builder.setMediaGroupId(item.getId());
        if (item.isListing()) {
            builder.setMediaGroupType("LINEAR");
        }
        // The event is tracked before the title card activity is started.
        ILgiTracker.Impl.get().trackPromotionOpen(trackingBundle);
        TitleCardActivity.start(getContext(), builder.build());
    }

    @Override
    public void onShowAllClicked() {
    }

    @Override
    protected boolean onItemLongClicked(View view, int position, ITrendingItem item) {
        // The return value comes from showActionMenu and is passed back as the long-click result.
        return IActionMenuPresenter.Utils.get(getContext(),
                NotificationExtension.notificationManager(getFragmentActivity()),
                getFragmentManager())
                .showActionMenu(ActionMenuParamsMappingExtensionsKt.toActionMenuParams(item), view);
    }

    static final class BasicTileHolder extends RecyclerView.ViewHolder {
        public final IBasicTileView tile;


        BasicTileHolder(View view) {
            super(view);
            // The tile is resolved once per holder and reused on every rebind.
            this.tile = view.findViewById(R.id.tile);
        }
    }
}
