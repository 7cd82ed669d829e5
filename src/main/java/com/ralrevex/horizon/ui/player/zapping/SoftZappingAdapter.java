/*
 * Holds one channel's lazily loaded programme tiles and the settings all its tiles share.
 * onBindViewHolder applies them in a fixed order: the expanded copy, the programme, the seek
 * listener, the stream model, the click handler, the action menu, then the details. The setters
 * for the listener, the delegate and the stream model do not notify, so they reach tiles only on
 * the next bind. setProgrammeTiles always rebinds everything, while updateProgrammeTiles rebinds
 * in place when the count is unchanged.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.player.ISeekBarProgressListener;
import com.ralrevex.horizon.ui.player.channelstrip.IFloatProgramTile;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;

/**
 * The programmes of one channel, one ZappingProgramTileView each. The listeners, the delegate and
 * the stream model given here go to every tile bound afterwards.
 */
public class SoftZappingAdapter extends RecyclerView.Adapter<SoftZappingAdapter.TileHolder> {

    @Nullable
    private ILazyProgrammeTiles tiles;
    @Nullable
    private IFloatProgramTile expandedProgramme;
    @Nullable
    private IStreamModel liveStreamModel;
    @Nullable
    private ISeekBarProgressListener seekBarProgressListener;
    @Nullable
    private ZappingProgramTileView.IProgramActionsDelegate actionsDelegate;
    /**
     * Set from outside the class. It is read only when new tiles arrive with a floating copy.
     */
    @Nullable
    ZappingProgramTileView.IProgramSynopsisListener synopsisListener;

    public void setLiveStreamModel(@Nullable IStreamModel liveStreamModel) {
        this.liveStreamModel = liveStreamModel;
    }

    public void setSeekBarProgressListener(@Nullable ISeekBarProgressListener listener) {
        seekBarProgressListener = listener;
    }

    public void setProgramActionsDelegate(@Nullable ZappingProgramTileView.IProgramActionsDelegate actionsDelegate) {
        this.actionsDelegate = actionsDelegate;
    }

    /**
     * Replaces the programmes and rebinds every tile. The synopsis listener hears the expanded
     * programme's floating copy.
     */
    public void setProgrammeTiles(@Nullable ILazyProgrammeTiles tiles, @Nullable IFloatProgramTile expandedProgramme) {
        setTilesAndExpanded(tiles, expandedProgramme);
        notifyDataSetChanged();
    }

    /**
     * Like setProgrammeTiles, but with as many programmes as before the tiles are rebound in place,
     * so the strip keeps its scroll position.
     */
    public void updateProgrammeTiles(@Nullable ILazyProgrammeTiles tiles, @Nullable IFloatProgramTile expandedProgramme) {
        int oldCount = getItemCount();
        setTilesAndExpanded(tiles, expandedProgramme);
        if (oldCount == getItemCount()) {
            // With the same count, every row is rebound where it stands. A different count falls
            // back to a full reset.
            notifyItemRangeChanged(0, oldCount);
        } else {
            notifyDataSetChanged();
        }
    }

    private void setTilesAndExpanded(@Nullable ILazyProgrammeTiles tiles, @Nullable IFloatProgramTile expandedProgramme) {
        this.tiles = tiles;
        this.expandedProgramme = expandedProgramme;
        // The listener is registered with the copy only when both exist. A listener set later
        // reaches the copy only on the next call.
        if (expandedProgramme != null && synopsisListener != null) {
            expandedProgramme.addSynopsisListener(synopsisListener);
        }
    }

    @Override
    public int getItemCount() {
        // Null tiles mean an empty strip.
        return tiles == null ? 0 : tiles.getCount();
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TileHolder(new ZappingProgramTileView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        ZappingProgramTileView tileView = holder.tileView;
        // Position is below getCount here, because the adapter reports no more items than that.
        IProgrammeTile tile = tiles.getByIndex(position);
        // Given before the programme so later floating-copy checks use the current copy.
        tileView.setExpandedProgramme(expandedProgramme);
        tileView.setProgrammeTile(tile);
        tileView.setSeekBarProgressListener(seekBarProgressListener);
        // With no stream model set, a recycled tile keeps the model from its previous bind.
        if (liveStreamModel != null) {
            // The internal setter updates only this tile and does not push the model to the
            // floating copy.
            tileView.setLiveStreamModelInternal(liveStreamModel);
        }
        tileView.setupActions();
        ITitleCardDetailsModel details = tiles.getDetailsForTile(tile);
        // The menu is built first and stores the delegate in the tile. setProgramDetails then
        // shows the details' description, since the synopsis is null, and leaves the menu alone
        // because withActions is false.
        tileView.initProgramActionMenu(details, actionsDelegate);
        tileView.setProgramDetails(details, null, false);
    }

    static final class TileHolder extends RecyclerView.ViewHolder {
        final ZappingProgramTileView tileView;

        TileHolder(ZappingProgramTileView tileView) {
            super(tileView);
            this.tileView = tileView;
        }
    }
}
