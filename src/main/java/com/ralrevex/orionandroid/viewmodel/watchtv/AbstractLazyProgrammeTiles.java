/*
 * Holds a window of programme tiles placed at an offset inside a longer list of totalCount
 * entries, and answers lookups by absolute index, by time, and for details against that window.
 * Subclasses supply details models and react to three events: an index outside the window, an
 * index within reach of an edge the list can still grow past, and a tile for which no details
 * model exists. The constructor copies the tile list once, so endIndex always matches the window.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractLazyProgrammeTiles implements ILazyProgrammeTiles {

    private final List<IProgrammeTile> tiles;
    private final int focusedIndex;
    private final int startIndex;
    private final int endIndex;
    private final int totalCount;

    protected abstract ITitleCardDetailsModel createDetailsModel(IProgrammeTile tile);

    abstract void onIndexOutOfRange(int index);

    abstract void prefetchNearIndex(int index);

    abstract void onTileWithoutDetails(@NonNull IProgrammeTile tile);

    public AbstractLazyProgrammeTiles(List<IProgrammeTile> tiles,
                                      int startIndex,
                                      int focusedIndex,
                                      int totalCount) {
        this.tiles = new ArrayList<>(tiles);
        this.focusedIndex = focusedIndex;
        this.startIndex = startIndex;
        this.totalCount = totalCount;
        // endIndex is exclusive: a startIndex of 10 with 4 tiles gives 14, so indexes 10 to 13 are
        // served.
        this.endIndex = this.startIndex + this.tiles.size();
    }

    @Override
    public IProgrammeTile getByIndex(int index) {
        // An empty window, or one whose only tile has an empty id, returns a freshly built
        // placeholder for every index before the range check, so onIndexOutOfRange does not fire.
        if (tiles.isEmpty()) {
            return WatchTvProgrammeTile.placeholderBuilder.build();
        }
        if (tiles.size() == 1) {
            IProgrammeTile tile = tiles.get(0);
            if (StringUtil.isEmpty(tile.getId())) {
                return WatchTvProgrammeTile.placeholderBuilder.build();
            }
        }
        // Out-of-window requests get the shared placeholderTile, which getDetailsForTile then
        // recognises and answers with null.
        if (index < startIndex || index >= endIndex) {
            onIndexOutOfRange(index);
            return WatchTvProgrammeTile.placeholderTile;
        }
        // Prefetch within 4 of an edge that has more entries beyond it: with startIndex 10, index
        // 13 is 3 away and triggers it. In a small window both checks can pass, which calls
        // prefetchNearIndex twice.
        if (startIndex > 0 && Math.abs(startIndex - index) < 5) {
            prefetchNearIndex(index);
        }
        if (endIndex < totalCount && Math.abs(endIndex - index) < 5) {
            prefetchNearIndex(index);
        }
        // Converts the absolute index to a list position: index 12 with startIndex 10 reads
        // tiles.get(2).
        return tiles.get(index - startIndex);
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Nullable
    @Override
    public ITitleCardDetailsModel getDetailsForTile(@NonNull IProgrammeTile tile) {
        // Placeholders and tiles with an empty id never reach createDetailsModel.
        if (WatchTvProgrammeTile.placeholderTile.equals(tile)) {
            return null;
        }
        if (StringUtil.isEmpty(tile.getId())) {
            return null;
        }
        ITitleCardDetailsModel detailsModel = createDetailsModel(tile);
        if (detailsModel != null) {
            return detailsModel;
        }
        onTileWithoutDetails(tile);
        return null;
    }

    @Override
    public int getFocusedIndex() {
        return focusedIndex;
    }

    @Override
    public int getIndexByTime(long time) {
        // Start is inclusive and end exclusive, so a time equal to one tile's end matches the next
        // tile. With no match, including an empty list, the result is startIndex.
        for (int i = 0; i < tiles.size(); i++) {
            IProgrammeTile tile = tiles.get(i);
            if (tile.getStartTime() <= time && tile.getEndTime() > time) {
                return i + startIndex;
            }
        }
        return startIndex;
    }
}
