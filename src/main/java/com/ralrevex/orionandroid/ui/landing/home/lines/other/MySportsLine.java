/*
 * Turns a list of sports feed items into a horizontal line of live tiles and reacts to taps on
 * them. getTileHolder makes a holder around a live tile, bindTileItem fills it for a position,
 * getItemDecoration spaces the tiles and onItemClicked handles a tap, all working on the item list
 * handed to the superclass. isCanBePresented reports false for an empty list. The day pass end
 * time and the id are fixed at construction and are only read back.
 */
package com.ralrevex.orionandroid.ui.landing.home.lines.other;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;
import com.ralrevex.horizon.ui.tiles.live.ILiveTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.mysports.IMySportsFeedModel;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.home.lines.presenter.MySportsLinePresenter;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.List;

/**
 * The home lane of the sports channels now on air. Its presenter tells logged-in users without the
 * sports catalogue whether a day pass is active (until getMySportsDayPassEndTime, 0 for none).
 * A tile plays the channel; adult content and logged-out users get the listing's title card.
 */
public class MySportsLine extends AbstractTilesLine<MySportsLine.LiveTileHolder, IMySportsFeedModel.IMySportsFeedItem> {

    private final long mySportsDayPassEndTime;
    private final String id;

    public MySportsLine(FragmentActivity activity, String title, int orderPosition,
                        List<IMySportsFeedModel.IMySportsFeedItem> items, long mySportsDayPassEndTime, String id) {
        super(activity, title, orderPosition, items);
        this.mySportsDayPassEndTime = mySportsDayPassEndTime;
        this.id = id;
    }

    public long getMySportsDayPassEndTime() {
        return mySportsDayPassEndTime;
    }

    @Override
    public void bindTileItem(int position, LiveTileHolder holder, IMySportsFeedModel.IMySportsFeedItem itemModel) {
        // Looks the item up by position rather than using the itemModel argument, and skips
        // binding when the position yields no item, leaving the holder as it was.
        IMySportsFeedModel.IMySportsFeedItem item = getItemByPosition(position);
        if (item == null) {
            return;
        }
        ILiveTileView tile = holder.liveTile;
        // Holders are recycled, so the old lines are cleared and drawing is re-enabled before the
        // new item's text goes in.
        tile.clearLines();
        tile.setWillNotDrawTile(false);
        tile.setFirstLine(item.getTitle(), "");
        // Joins the two preformatted times, so a start string of 20:00 and an end of 21:45 give
        // "20:00 - 21:45"; the same text goes into both arguments of setSecondLine.
        String time = String.format("%s - %s", item.getStartTimeAsString(), item.getEndTimeAsString());
        tile.setSecondLine(time, time);
        tile.setWatchProgressInterval(item.getStartTime(), item.getEndTime());
        // For adult items no stream image is passed, only the channel logo, and the adult marker
        // is then shown over the tile.
        tile.viewLiveImage(item.isAdult() ? null : item.getStreamImage(), item.getChannelLogo());
        if (item.isAdult()) {
            tile.showAdult();
        }
        tile.viewChannelLogo(item.getChannelLogo(), item.getStationTitle());
        // Tags the row view with the bound item, replacing the tag left by whatever item the
        // recycled holder showed before.
        holder.itemView.setTag(item);
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new MySportsLinePresenter(getContext());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new SwimmingLinesItemDecorator(UiUtil.dimenToPx(getContext(), R.dimen.spacing_between_live_tile_start_margin),
                UiUtil.dimenToPx(getContext(), R.dimen.spacing_between_live_tile_inner_margin), 0);
    }

    @Override
    public LiveTileHolder getTileHolder(ViewGroup parent) {
        // Inflates without attaching to the parent, because RecyclerView adds the item view
        // itself.
        return new LiveTileHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_most_watched_line_item, parent, false));
    }

    @Override
    public boolean isCanBePresented() {
        // An empty feed yields no line at all.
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
    protected void onItemClicked(int position, IMySportsFeedModel.IMySportsFeedItem item) {
        // Playback is keyed by the station id while the card is keyed by the listing id, so one
        // branch reaches the channel and the other the programme.
        if (HorizonConfig.getInstance().isLoggedIn() && !item.isAdult()) {
            PlayerNavigator.startPlayback(getContext(), PlayerParams.builder()
                    .setId(item.getStationId())
                    .setType(0)
                    .build());
        } else {
            TitleCardActivity.start(getContext(), TitleCardArguments.builder()
                    .setListingId(item.getListingIdAsString())
                    .build());
        }
    }

    @Override
    public void onShowAllClicked() {
    }

    static final class LiveTileHolder extends RecyclerView.ViewHolder {
        private final ILiveTileView liveTile;

        LiveTileHolder(View itemView) {
            super(itemView);
            // The layout's tile view must implement ILiveTileView or this cast throws
            // ClassCastException; each holder gets its cache from MemoryCache.Impl.get().
            liveTile = (ILiveTileView) itemView.findViewById(R.id.tile);
            liveTile.setMemoryCache(MemoryCache.Impl.get());
        }
    }
}
