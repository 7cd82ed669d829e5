/*
 * Holds the channel model, the focused programme index and the zapping dimensions for a list of
 * channel rows, each row a SoftZappingView. Each bind resets the row's dimensions without
 * animation, wires the shared listeners and delegate, and gives the row its channel's logo, name,
 * programme tiles and the programme to focus. applyZappingState and updateTiles both rebind all
 * rows. Scroll changes inside a row go on to positionListener; the row's own position changes do
 * not.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.player.ISeekBarProgressListener;
import com.ralrevex.horizon.ui.player.channelstrip.IFloatProgramTile;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IStreamModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;

/**
 * The channels of hard zapping, one SoftZappingView row each with that channel's programmes. The
 * fields are set by HardZappingView and reach each row when it is bound.
 */
final class ZappingTilesAdapter extends RecyclerView.Adapter<ZappingTilesAdapter.RowHolder> {

    private final LayoutInflater inflater;
    /**
     * Applied without animation to every bound row, so rows created or recycled later match the
     * current state.
     */
    private ZappingDimensions dimensions;
    @Nullable
    private IZappingModel model;
    private int focusedIndex;

    /**
     * These fields are assigned directly and read only in onBindViewHolder, so a change reaches
     * visible rows only when they are rebound.
     */
    @Nullable
    IFloatProgramTile currentExpandedProgramme;
    @Nullable
    IStreamModel liveStreamModel;
    @Nullable
    ISeekBarProgressListener seekBarProgressListener;
    @Nullable
    ZappingProgramTileView.IProgramSynopsisListener programSynopsisListener;
    @Nullable
    ZappingProgramTileView.IProgramActionsDelegate programActionsDelegate;
    @Nullable
    IOnZappingPositionChanged positionListener;

    ZappingTilesAdapter(LayoutInflater inflater, ZappingDimensions dimensions) {
        this.inflater = inflater;
        this.dimensions = dimensions;
    }

    /**
     * Rebinds every row with the given dimensions.
     */
    void applyZappingState(ZappingDimensions dimensions) {
        this.dimensions = dimensions;
        notifyDataSetChanged();
    }

    /**
     * focusedIndex is the programme to show on the current channel's row; the other rows show
     * their own focused programme.
     */
    void updateTiles(IZappingModel model, int focusedIndex) {
        this.model = model;
        this.focusedIndex = focusedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no model the list is empty.
        return model == null ? 0 : model.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(new SoftZappingView(inflater.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        SoftZappingView row = holder.row;
        // A recycled row may carry the dimensions of an earlier state. This puts it in the current
        // state at once.
        row.setZappingStateWithoutAnimation(dimensions);
        row.setProgramActionsClickListener(programActionsDelegate);
        row.setProgramSynopsisListener(programSynopsisListener);
        row.setSeekBarProgressListener(seekBarProgressListener);
        // Soft position changes are ignored here. Only the scroll state goes on, and
        // positionListener is read when the event arrives.
        row.setOnSoftPositionChangedListener(new IOnSoftPositionChangedListener() {
            @Override
            public void onSoftPositionChanged(int position) {
            }

            @Override
            public void onScrollChanged(boolean scrolling) {
                if (positionListener != null) {
                    positionListener.onScrollChanged(scrolling);
                }
            }
        });
        // model is not null here, because rows exist only once updateTiles has set it.
        ILazyProgrammeTiles tiles = model.getProgramTiles(position);
        // The current channel's row focuses focusedIndex, other rows use their tiles' own focused
        // index, and a row without tiles uses 0. For example, with current channel 3 and
        // focusedIndex 5, row 3 focuses programme 5.
        int nextPosition = tiles == null ? 0
                : position == model.getCurrentChannelPosition() ? focusedIndex : tiles.getFocusedIndex();
        row.setProgrammeTiles(model.getChannelLogo(position), model.getChannelName(position), tiles,
                nextPosition, currentExpandedProgramme);
        if (liveStreamModel != null) {
            // The stream model is passed only when it is set. With null, the row keeps whatever it
            // had.
            row.setLiveStreamModel(liveStreamModel);
        }
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final SoftZappingView row;

        RowHolder(SoftZappingView row) {
            super(row);
            this.row = row;
        }
    }
}
