/*
 * Keeps mutable zapping state over a channel list: the current position, the update type, and a
 * sparse map from channel position to lazy programme tiles that putProgramTiles fills.
 * createSnapshot fixes the channel list, position and update type in an anonymous IZappingModel.
 * Its programme-tile lookups still read the live SparseArray, so tiles added after the snapshot
 * appear in it. The direct getters index the live list and throw for an out-of-range index, while
 * the snapshot returns "" or false for an index past the end.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel.IWatchTvItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ZappingModelImpl implements IZappingModel {
    /**
     * Keyed by channel position; SparseArray.get returns null for a position that has no entry.
     */
    final transient SparseArray<ILazyProgrammeTiles> programTiles;

    ZappingUpdateType zappingUpdateType = ZappingUpdateType.CHANNEL_POSITION;
    /**
     * Read once when this model is built, so later config changes do not reach it or its
     * snapshots.
     */
    final boolean thirdPartyEnabled = HorizonConfig.getInstance().isMappingNotNull();
    int currentChannelPosition;
    List<IWatchTvItem> channels;

    ZappingModelImpl(List<IWatchTvItem> channels) {
        this.channels = channels;
        this.programTiles = new SparseArray<>();
    }

    // Copies the channel list, position and update type at call time
    public final IZappingModel createSnapshot() {
        // The list is copied, so changes to the channels list or to the field do not reach the
        // snapshot; the items themselves are shared.
        final List<IWatchTvItem> items = Collections.unmodifiableList(new ArrayList<>(this.channels));
        final int position = this.currentChannelPosition;
        final ZappingUpdateType updateType = this.zappingUpdateType;
        return new IZappingModel() {
            @Override
            public final String getChannelLogo(int index) {
                IWatchTvItem item = itemAt(index);

                if(item == null) {
                    return "";
                }
                return item.getChannelLogo();
            }

            @Override
            public final String getChannelName(int index) {
                IWatchTvItem item = itemAt(index);

                if(item == null) {
                    return "";
                }
                return item.getChannelTitle();
            }

            @Override
            public final int getCurrentChannelPosition() {
                return position;
            }

            @Override
            public final String getId(int index) {
                // This method has no range guard, so an index past the end throws.
                return items.get(index).getStationId();
            }

            @Override
            public final int getPosition(String id) {
                // Linear scan where the first match wins for duplicate station ids; empty station
                // ids never match, so an empty or null id gives -1.
                for (int index = 0; index < items.size(); index++) {
                    String stationId = items.get(index).getStationId();
                    if (!TextUtils.isEmpty(stationId) && stationId.equals(id)) {
                        return index;
                    }
                }

                return -1;
            }

            @Override
            @Nullable
            public final ILazyProgrammeTiles getProgramTiles(int index) {
                // Reads the outer model's live map, not a copy made when the snapshot was taken.
                return programTiles.get(index);
            }

            @Override
            public final ZappingUpdateType getZappingUpdateType() {
                return updateType;
            }

            @Override
            public final boolean isThirdPartyChannel(int index) {
                IWatchTvItem item = itemAt(index);
                return thirdPartyEnabled && item != null && item.isStreamedViaExternalApp() && item.getExternalAppName() != null && item.getExternalAppStreamUrl() != null;
            }

            @Nullable
            private IWatchTvItem itemAt(int position) {
                // Only the upper bound is checked; a negative index still reaches items.get and
                // throws.
                if (position < size()) {
                    return items.get(position);
                }

                return null;
            }

            @Override
            public final int size() {
                return items.size();
            }
        };
    }

    final void putProgramTiles(int position, ILazyProgrammeTiles lazyProgrammeTiles) {
        // A second put at the same position replaces the earlier tiles.
        this.programTiles.put(position, lazyProgrammeTiles);
    }

    @Override
    public final String getChannelLogo(int i) {
        return channels.get(i).getChannelLogo();
    }

    @Override
    public final String getChannelName(int i) {
        return channels.get(i).getChannelTitle();
    }

    @Override
    public final int getCurrentChannelPosition() {
        return this.currentChannelPosition;
    }

    @Override
    public final String getId(int i) {
        return channels.get(i).getStationId();
    }

    @Override
    public final int getPosition(String id) {
        // Same scan as the snapshot's getPosition, but over the live channels list.
        for (int index = 0; index < this.channels.size(); index++) {
            String stationId = this.channels.get(index).getStationId();
            if (!TextUtils.isEmpty(stationId) && stationId.equals(id)) {
                return index;
            }
        }

        return -1;
    }

    @Override
    @Nullable
    public final ILazyProgrammeTiles getProgramTiles(int i) {
        return this.programTiles.get(i);
    }

    @Override
    public final ZappingUpdateType getZappingUpdateType() {
        return this.zappingUpdateType;
    }

    @Override
    public final boolean isThirdPartyChannel(int i) {
        // This getter has no range guard, unlike the snapshot's isThirdPartyChannel.
        IWatchTvItem item = this.channels.get(i);
        return this.thirdPartyEnabled && item.isStreamedViaExternalApp() && item.getExternalAppName() != null && item.getExternalAppStreamUrl() != null;
    }

    @Override
    public final int size() {
        return this.channels.size();
    }
}
