/*
 * Programme tiles for one station that hand all loading to a shared LazyTilesByStationExecutable.
 * Details for a tile are looked up in the executable's detailsModels by tile id. A request for an
 * index outside the loaded range and a prefetch request both submit a LoadTilesTask for that index
 * to the cached thread pool. A tile shown without details has its id added to the executable's
 * requestedDetailsIds.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

final class StationLazyProgrammeTiles extends AbstractLazyProgrammeTiles {
    private final transient LazyTilesByStationExecutable executable;

    StationLazyProgrammeTiles(LazyTilesByStationExecutable executable, List<IProgrammeTile> targetList, int endIndex, int startIndex, int duration) {
        // The superclass receives a read-only view of targetList, so tiles cannot be added or
        // removed through it.
        super(Collections.unmodifiableList(targetList), endIndex, startIndex, duration);
        this.executable = executable;
    }

    @Override
    protected final ITitleCardDetailsModel createDetailsModel(IProgrammeTile tile) {
        // Whatever the executable has loaded for this tile id is returned as is.
        return executable.detailsModels.get(tile.getId());
    }

    @Override
    final void onIndexOutOfRange(int index) {
        LazyTilesByStationExecutable executable = this.executable;
        LazyTilesByStationExecutable.LoadTilesTask task = new LazyTilesByStationExecutable.LoadTilesTask(executable, index);
        ExecutorService impl = ICallBuilder.Impl.CACHED_THREAD_POOL;
        // The task runs on a pool thread, so loading does not block the caller that hit the
        // out-of-range index.
        impl.execute(task);
    }

    @Override
    final void prefetchNearIndex(int index) {
        // Prefetching near an index submits the same load task as an out-of-range hit.
        onIndexOutOfRange(index);
    }

    @Override
    final void onTileWithoutDetails(@NonNull IProgrammeTile tile) {
        LazyTilesByStationExecutable executable = this.executable;
        new StringBuilder("details requested: ").append(tile);
        // Queue the tile id so its details get loaded
        executable.requestedDetailsIds.add(tile.getId());
    }
}
