package com.ralrevex.horizon.ui.landing;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.horizon.ui.tiles.recording.INdvrRecordingTileView;

/**
 * Fills tiles with their items: lines, poster, labels, progress and, where an edit mode is
 * given, the tile's part in editing its list.
 */
public interface ITileBinder {

    void bindOnDemand(VodTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode);

    void bindProvider(ProviderTileItem item, IBasicTileView tileView);

    void bindEditorialGridItem(IEditorialGridTileItem item, IBasicTileView tileView);

    void bindContinue(IContinueTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode);

    /**
     * A watchlist entry, shown as the tile of a title to continue.
     */
    void bindWatch(IContinueTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode);

    void bindRented(IRentedTileItem item, IBasicTileView tileView, @Nullable IEditMode editMode);

    /**
     * Only the tile's part in editing: its selection and remove icon.
     */
    void bindEditTile(IBasicTileView tileView, @Nullable IEditMode editMode);

    void bindNdvrRecording(INdvrRecordingTileItem item, @Nullable IEditMode editMode, INdvrRecordingTileView tileView);

    void bindWatchedLabel(INdvrRecordingTileItem item, IBasicTileView tileView);
}
