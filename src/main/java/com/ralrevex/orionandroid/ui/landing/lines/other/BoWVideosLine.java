/*
 * Landing line listing every video of a BoW model as tiles with title, source, duration and a
 * thumbnail, and opening the player for the tapped video. Both the show-all action and item clicks
 * navigate through the activity only when it implements IM4WNavigation; otherwise they do nothing.
 * Whether the line can expand to full mode is fixed by the constructor flag. The line is shown
 * whenever it has at least one video.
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
import com.ralrevex.horizon.ui.tiles.bow.BoWVideoListTileView;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.m4w.IM4WNavigation;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.TilesLinePresenter;

public class BoWVideosLine extends AbstractTilesLine<BoWVideosLine.VideoTileHolder, Video> {
    private final IBoWLineModel model;
    /**
     * Value of the constructor flag, returned unchanged by isCanBePresentedInFullMode.
     */
    private final boolean fullModeEnabled;

    public BoWVideosLine(FragmentActivity fragmentActivity, String title, boolean isFullModeEnabled, int position, @NonNull IBoWLineModel model) {
        // Unlike the promotional channels line, the video list is passed on without a size limit.
        super(fragmentActivity, title, position, model.getResultVideos());
        this.fullModeEnabled = isFullModeEnabled;
        this.model = model;
    }

    @Override
    public void onShowAllClicked() {
        if (getFragmentActivity() instanceof IM4WNavigation) {
            ((IM4WNavigation) getFragmentActivity()).showM4WFragment();
        }
    }

    @Override
    public void bindTileItem(int position, final VideoTileHolder holder, Video item) {
        final Video video = getItemByPosition(position);

        if (video == null) {
            return;
        }
        // The video's source serves as the subtitle, and the overflow menu button is hidden on
        // every tile.
        holder.tileView.setTitle(video.getTitle());
        holder.tileView.setSubtitle(video.getSource());
        holder.tileView.setDuration(video.getDuration());
        holder.tileView.showMenuButton(false);
        // The thumbnail is labelled with the title of the video's channel. Unlike the channel
        // line, no rounded-corner transform is applied when it loads.
        holder.tileView.viewLogo(video.getImageUrl(), video.getChannel().getTitle(), new IPosterViewDelegate() {

            @Override
            public void display(@Nullable String uri, @NonNull ImageView posterView) {
                Context context = getContext();
                ImageLoader.with(context)
                        .url(uri)
                        .crossFade()
                        .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                        .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_on_demand))
                        .into(posterView);
            }
        });
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return fullModeEnabled;
    }

    @Override
    public boolean isHaveHeader() {
        return true;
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
        // Any single video is enough for the line to be presented.
        return !mItems.isEmpty();
    }

    @Override
    protected void onItemClicked(final int position, final Video video) {
        PlayerModel playerModel = new PlayerModel();
        // The player gets the tapped video and its channel id. It also gets the model's paging
        // flag, the model's URI as its path, and the model's options.
        playerModel.setVideoModel(video);
        playerModel.setChannelId(video.getChannel().getChannelId());
        playerModel.setHasPagging(model.isHasPaging());
        playerModel.setPath(model.getUri());
        playerModel.setOptions(model.getOptions());
        if (getFragmentActivity() instanceof IM4WNavigation) {
            ((IM4WNavigation) getFragmentActivity()).showM4WPlayerActivity(BundleUtil.getBundlePlayerModel(playerModel));
        }
    }

    @Override
    public BoWVideosLine.VideoTileHolder getTileHolder(ViewGroup parent) {
        // Tiles are inflated from the video line layout, and the holder finds the tile view by
        // R.id.tile.
        return new VideoTileHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_bow_video_line_item, parent, false));
    }

    /* package */ final class VideoTileHolder extends RecyclerView.ViewHolder {
        final BoWVideoListTileView tileView;

        VideoTileHolder(final View itemView) {
            super(itemView);
            tileView = itemView.findViewById(R.id.tile);

        }
    }
}
