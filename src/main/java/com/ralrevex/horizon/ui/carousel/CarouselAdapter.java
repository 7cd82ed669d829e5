/*
 * Adapter for the carousel's looped promo list, mLoopedItems, which renders most-watched live
 * cards as view type 0 and all other promos as type 1. Binding crops each card's background
 * renderer to the screen width by the card height. It wires clicks that look up the tapped model's
 * index and run the matching DelayedAction. It also registers the background of the card at the
 * current position with the ParallaxBounceBehavior. currentPosition comes from onPositionChanged,
 * so the behavior receives only the card bound at the reported current position.
 */
package com.ralrevex.horizon.ui.carousel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.behaviors.ParallaxBounceBehavior;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;
import com.ralrevex.horizon.ui.recycler.abstraction.OnPositionChangedListener;
import com.ralrevex.horizon.ui.recycler.adapters.SizeObservableAdapter;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.aspot.DelayedAction;
import com.ralrevex.orionandroid.viewmodel.aspot.IMostWatchedCardModel;

public class CarouselAdapter extends SizeObservableAdapter<IPromoItemModel, RecyclerView.ViewHolder> implements OnPositionChangedListener {

    public static final String TAG = "CarouselAdapter";

    /**
     * Set directly by CarouselView.updateItems; while an action is null, the matching clicks do
     * nothing.
     */
    DelayedAction<IPromoItemModel> promoAction;
    DelayedAction<IMostWatchedCardModel> mostWatchedAction;
    /**
     * Last position reported through onPositionChanged; attachToBehavior compares bound positions
     * against it.
     */
    private int currentPosition;
    private int screenWidth;
    private int cardHeight;
    private ParallaxBounceBehavior behavior;
    private Context context;
    private final View.OnClickListener mostWatchedClickListener;
    private final View.OnClickListener promoClickListener;

    CarouselAdapter(Context context) {
        super(5);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The card height follows the aspect ratio resource: a 1080 px wide screen with a ratio of
        // 1.5 gives 1080 / 1.5 = 720 px, truncated to an int.
        cardHeight = (int) (screenWidth / context.getResources().getFraction(R.fraction.aspot_ratio, 1, 1));

        mostWatchedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mostWatchedAction != null) {
                    // The model is read from the tapped view's tag, which setActionClickListener
                    // stores on the action button. indexOf gives the first matching slot, or -1 if
                    // the model is not in the list.
                    IMostWatchedCardModel model = (IMostWatchedCardModel) v.getTag();
                    mostWatchedAction.setPosition(mLoopedItems.indexOf(model));
                    mostWatchedAction.execute(model);
                }
            }
        };

        promoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoAction != null) {
                    // The tag here is the model set on the static card's itemView in
                    // onBindViewHolder.
                    IPromoItemModel model = (IPromoItemModel) v.getTag();
                    promoAction.setPosition(mLoopedItems.indexOf(model));
                    promoAction.execute(model);
                }
            }
        };
    }

    private void attachToBehavior(int position, View child) {
        // Only the card bound at the current position is tagged and handed to the behavior. Cards
        // bound at other positions are skipped, and nothing happens while no behavior is set.
        if (behavior != null && currentPosition == position) {
            child.setTag(R.id.view_carousel_live_item, TAG);
            behavior.addChild(child);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // An empty list yields type 1 without reading any element; onBindViewHolder then returns
        // early.
        return !mLoopedItems.isEmpty() && mLoopedItems.get(position) instanceof IMostWatchedCardModel
                ? 0
                : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mLoopedItems.isEmpty()) {
            return;
        }

        IPromoItemModel model = mLoopedItems.get(position);
        final String background = model.getBackground();

        if (holder.getItemViewType() == 0) {
            final IMostWatchedCardModel mostWatchedCardModel = (IMostWatchedCardModel) model;
            final LiveViewHolder liveHolder = (LiveViewHolder) holder;
            final String timeInterval = mostWatchedCardModel.getProgramTimeIntervalAsString();

            // Both card types crop to the screen width by the card height computed in the
            // constructor.
            liveHolder.background.setWidthForCropping(screenWidth);
            liveHolder.background.setHeightForCropping(cardHeight);
            liveHolder.background.setContentDescription(context.getString(R.string.ACCESSIBILITY_HOME_SUGGESTION) + " " + mostWatchedCardModel.getTitle());
            liveHolder.liveItem.setTitle(mostWatchedCardModel.getProgramTitle());
            liveHolder.liveItem.setChannel(mostWatchedCardModel.getChannelLogoUrl(), mostWatchedCardModel.getStationTitle());
            // The replay icon needs both a replay program and the "replay" permission, the same
            // test CarouselLiveItemView uses for its content description.
            liveHolder.liveItem.showReplayIcon(mostWatchedCardModel.isReplay() && IPermissionManager.Impl.get().hasPermissions("replay"));
            liveHolder.liveItem.setTime(timeInterval);
            liveHolder.liveItem.setMetadataContentDescription(mostWatchedCardModel);
            liveHolder.liveItem.setActionClickListener(mostWatchedCardModel, mostWatchedClickListener);
            UiUtil.setVisibility(liveHolder.liveItem, View.VISIBLE);

            // On large layouts, a live image flagged as blurred is drawn with blur rendering in
            // the background and is also loaded into the poster via ImageLoader, with source disk
            // caching and a cross-fade, and the poster is shown. An image that is not flagged is
            // drawn plainly, and the poster is cleared and hidden. Other layouts always clear and
            // hide the poster.
            if (HorizonConfig.getInstance().isLarge()) {
                ImageView poster = liveHolder.liveItem.getPosterView();
                if (!mostWatchedCardModel.isLiveImageUrlBlurred()) {
                    liveHolder.background.setRenderedImage(mostWatchedCardModel.getLiveImageUrl());
                    // Clearing the bitmap keeps a recycled holder from showing the previous card's
                    // poster.
                    poster.setImageBitmap(null);
                    liveHolder.liveItem.hidePoster();
                } else {
                    liveHolder.background.setRenderedImage(mostWatchedCardModel.getLiveImageUrl(), Rendering.blur());
                    ImageLoader.with(poster.getContext()).url(mostWatchedCardModel.getLiveImageUrl())
                            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                            .crossFade()
                            .into(poster);
                    liveHolder.liveItem.showPoster();
                }
            } else {
                liveHolder.background.setRenderedImage(mostWatchedCardModel.getLiveImageUrl());
                liveHolder.liveItem.setPoster(null);
                liveHolder.liveItem.hidePoster();
            }

            attachToBehavior(position, liveHolder.background);

        } else if (holder.getItemViewType() == 1) {
            // Static promos get the model as the whole card's tag and the promo listener on the
            // whole card; on live cards, only the action button gets a listener.
            StaticViewHolder staticHolder = (StaticViewHolder) holder;
            staticHolder.itemView.setTag(model);
            staticHolder.itemView.setOnClickListener(promoClickListener);
            staticHolder.background.setWidthForCropping(screenWidth);
            staticHolder.background.setHeightForCropping(cardHeight);
            staticHolder.background.setRenderedImage(background);
            attachToBehavior(position, staticHolder.background);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new LiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_carousel_live_item, parent, false));
            case 1:
                return new StaticViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_carousel_static_item, parent, false));
            default:
                // getItemViewType only returns 0 or 1, so the adapter's own types never reach this
                // branch.
                return null;
        }
    }

    @Override
    public void onPositionChanged(int newPosition) {
        // Only records the position; cards already bound are not re-attached until they bind
        // again.
        currentPosition = newPosition;
    }

    public void setBehavior(ParallaxBounceBehavior behavior) {
        this.behavior = behavior;
    }

    static final class StaticViewHolder extends RecyclerView.ViewHolder {

        final BitmapRendererView background;

        StaticViewHolder(View itemView) {
            super(itemView);
            background = (BitmapRendererView) itemView.findViewById(R.id.view_carousel_item_background);
            // Renderings are added once per holder at creation, and binding only swaps the image.
            // Both holder types apply a center crop and then an alpha mask.
            background.addDefaultRendering(Rendering.centerCrop(), -1);
            final Rendering rendering = Rendering.alphaMask();
            rendering.setParams(40, 99);
            background.addDefaultRendering(rendering, -1);
        }
    }

    static final class LiveViewHolder extends RecyclerView.ViewHolder {

        final CarouselLiveItemView liveItem;
        final BitmapRendererView background;

        LiveViewHolder(View itemView) {
            super(itemView);
            liveItem = (CarouselLiveItemView) itemView.findViewById(R.id.view_carousel_live_item);
            background = (BitmapRendererView) itemView.findViewById(R.id.view_carousel_item_background);
            background.addDefaultRendering(Rendering.centerCrop(), -1);
            final Rendering rendering = Rendering.alphaMask();

            // The live card's mask parameters depend on the layout size, and its renderer cache is
            // turned off.
            if (HorizonConfig.getInstance().isLarge()) {
                rendering.setParams(40, 99);
            } else {
                rendering.setParams(40, 85);
            }
            background.addDefaultRendering(rendering, -1);
            background.setCacheEnabled(false);
        }
    }
}
