/*
 * Builds a playback item for a downloaded asset from the offline manager's asset provider. It
 * looks the asset up by id, fetches its local playlist, and wraps both in anonymous IVideoModel
 * and IOfflinePlaybackItem objects. Those objects read the asset on each call rather than copying
 * its values.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;

/**
 * Finds a downloaded asset by id and describes how to play it from its local playlist. Fails
 * when the asset isn't downloaded.
 */
public final class OfflinePlaybackExecutable extends BaseExecutable<IOfflinePlaybackItem> {

    private final String assetId;

    public OfflinePlaybackExecutable(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public IOfflinePlaybackItem execute() throws Exception {
        IOfflineAssetProvider provider = IOfflineManager.Impl.get().getAssetProvider();
        final IQueuedAsset asset = provider.getAssetByAssetId(assetId);
        // A missing download aborts with IllegalStateException before the playlist is fetched.
        if (asset == null) {
            throw new IllegalStateException("No downloaded asset " + assetId);
        }
        final String playlist = provider.getPlaylistForAssetById(assetId);
        // Serves the playlist fetched once above as the stream. The asset's URL serves as the
        // content locator and its protection key as the protection.
        final IVideoModel videoModel = new IVideoModel() {
            @Nullable
            @Override
            public String getClosePlaybackSessionUrl() {
                return null;
            }

            @Override
            public MediaType getContentType() {
                // Replay takes precedence over movie: an asset flagged as both maps to OTHER, and
                // one with neither flag maps to EPISODE.
                return asset.isReplay() ? MediaType.OTHER : asset.isMovie() ? MediaType.FEATURE_FILM : MediaType.EPISODE;
            }

            @Nullable
            @Override
            public String getContentLocator() {
                return asset.getUrl();
            }

            @Nullable
            @Override
            public String getProtection() {
                return asset.getProtectionKey();
            }

            @Override
            public String getStream() {
                return playlist;
            }
        };
        return new IOfflinePlaybackItem() {
            @Override
            public String getId() {
                return asset.getId();
            }

            @Override
            public int getType() {
                // A replay gets type 1 and every other download gets 4, using the same replay test
                // as getContentType.
                return asset.isReplay() ? 1 : 4;
            }

            @Override
            public IVideoModel getVideoModel() {
                return videoModel;
            }
        };
    }
}
