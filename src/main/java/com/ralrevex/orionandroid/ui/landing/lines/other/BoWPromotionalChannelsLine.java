/*
 * Landing line that shows up to six channels from a BoW model as logo tiles and opens the player
 * for the tapped channel. The constructor trims the model's channel list, and isCanBePresented
 * then requires at least three of the kept channels. getId exposes the model's URI. Binding loads
 * logos through ImageLoader with rounded corners, or shows the channel title as a placeholder when
 * a channel has no image URL.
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

import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.horizon.ui.tiles.bow.BoWPromotionalListTileView;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.TilesLinePresenter;

public class BoWPromotionalChannelsLine extends AbstractTilesLine<BoWPromotionalChannelsLine.ChannelTileHolder, Channel> {
    /**
     * Kept for the line id and for the player options passed on each click.
     */
    private final IBoWLineModel model;

    public BoWPromotionalChannelsLine(FragmentActivity fragmentActivity, String title, int position, @NonNull IBoWLineModel model) {
        // Keeps at most the first six channels: a model with ten channels yields six tiles, and
        // one with four yields four.
        super(fragmentActivity, title, position, model.getResultChannels().subList(0, Math.min(model.getResultChannels().size(), 6)));
        this.model = model;
    }

    @Override
    public void bindTileItem(int position, final ChannelTileHolder holder, Channel item) {
        final Channel channel = getItemByPosition(position);
        if (channel == null) {
            return;
        }
        String logoUri = channel.getImageUrl();
        // Without an image URL, the tile shows the channel title as text instead of loading a
        // logo.
        if (logoUri == null) {
            holder.tileView.setPlaceholderTitle(channel.getTitle());
        } else {
            holder.tileView.viewLogo(logoUri, channel.getTitle(), new IPosterViewDelegate() {

                @Override
                public void display(@Nullable String uri, @NonNull ImageView posterView) {
                    Context context = getContext();
                    // Source images are cached on disk, a fallback drawable replaces a failed
                    // load, and corners are rounded by the category radius dimension.
                    ImageLoader.with(context)
                            .url(uri)
                            .crossFade()
                            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                            .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_on_demand))
                            .roundCornerTransformation(context.getResources().getDimensionPixelOffset(R.dimen.m4w_categoryRoundRadius))
                            .into(posterView);
                }
            });
        }
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return false;
    }

    @Override
    public boolean isHaveHeader() {
        return false;
    }

    @Override
    public ISwimmingLinePresenter getSwimmingLinePresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public String getId() {
        return model.getUri();
    }

    @Override
    public boolean isCanBePresented() {
        // Needs at least three items after trimming: a model with two channels gives a line that
        // is not presented, while one with three or more passes.
        return mItems != null && mItems.size() >= 3;
    }

    @Override
    protected void onItemClicked(final int position, final Channel channel) {
        // The player is opened with the tapped channel's id, paging always enabled and the model's
        // options. Nothing happens unless the activity is a BaseMenuActivity.
        PlayerModel playerModel = new PlayerModel();
        playerModel.setChannelId(channel.getChannelId());
        playerModel.setOptions(model.getOptions());
        playerModel.setHasPagging(true);
        if (getFragmentActivity() instanceof BaseMenuActivity) {
            ((BaseMenuActivity) getFragmentActivity()).showM4WPlayerActivity(BundleUtil
                    .getBundlePlayerModel(playerModel));
        }
    }

    @Override
    public ChannelTileHolder getTileHolder(ViewGroup parent) {
        // Tiles are inflated from the promotional channel layout, and the holder looks up the tile
        // view by R.id.tile.
        return new ChannelTileHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_bow_promotional_channel_line_item, parent, false));
    }

    @Override
    public void onShowAllClicked() {
        //there is no show all button for promotional channels
    }

    final class ChannelTileHolder extends RecyclerView.ViewHolder {
        final BoWPromotionalListTileView tileView;

        ChannelTileHolder(final View itemView) {
            super(itemView);
            tileView = itemView.findViewById(R.id.tile);
        }
    }
}
