/*
 * Maps the app's offline titles onto the download engine's asset manager. Lists come from engine
 * cursors that BriridorHelper turns into IQueuedAsset rows, and lookups by a title's id go through
 * getByAssetId, which can match several engine assets. addVideo serializes a QueuedAsset into the
 * new asset's metadata, and updateAsset rewrites that metadata later. Removals by id are recorded
 * in removingIds until the caller drops them. Failed downloads reach the subscribed
 * IDownloadErrorListeners.
 */
package com.ralrevex.orionandroid.offline.briridor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.offline.ExpirationParams;
import com.ralrevex.orionandroid.offline.IDownloadErrorListener;
import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.OfflineQueueState;
import com.ralrevex.orionandroid.offline.model.PreCachedAsset;
import com.ralrevex.orionandroid.offline.model.QueuedAsset;
import com.ralrevex.orionandroid.offline.preferences.OfflineQualitySettings;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's offline assets over the download engine's asset manager. Each engine asset carries its
 * QueuedAsset as JSON in its metadata, under the title's id as its asset id; the engine's row gives
 * its state. A new download is made from its stream's manifest (HLS, DASH or Smooth Streaming) at the
 * preferred quality's bit rates and queued.
 */
public class OfflineAssetProvider implements IOfflineAssetProvider {

    private final Context context;
    private final Assets assets;
    /**
     * Holds ids passed to removeAsset until removeCachedRemovingItemId drops them. Each call on
     * the synchronized wrapper locks the set.
     */
    private final Set<String> removingIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Copy-on-write lets listeners subscribe or unsubscribe while complete() is iterating, with no
     * ConcurrentModificationException.
     */
    private final List<IDownloadErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    /**
     * Set to true by each removeAsset and to false by removeAllAssets. It is volatile, so a read
     * on another thread sees the latest write.
     */
    private volatile boolean lastRemovingByUser;

    public OfflineAssetProvider(Context context, Virtuoso virtuoso) {
        this.context = context;
        // The cast gives access to the toolkit calls used below, such as getByAssetId, getExpired,
        // getQueue and the create...SegmentedAssetAsync methods.
        this.assets = (Assets) virtuoso.getAssetManager();
    }

    @Override
    public boolean isCashedAsset(String id) {
        // True only while the id sits in removingIds, that is, after removeAsset and before
        // removeCachedRemovingItemId. It does not look at the engine's downloads.
        return removingIds.contains(id);
    }

    @Override
    public void updateExpirationParams(String assetId, ExpirationParams info) {
        // Every engine asset under this asset id gets both expiry values in seconds and is saved.
        // With no match, nothing happens.
        for (IIdentifier item : assets.getByAssetId(assetId)) {
            IAsset asset = (IAsset) item;
            asset.setEad(info.getExpireAfterDownloadInSeconds());
            asset.setEap(info.getExpireAfterPlayInSeconds());
            assets.update(asset);
        }
    }

    @Override
    public void removeCachedRemovingItemId(String id) {
        removingIds.remove(id);
    }

    @Override
    public boolean isRemovingCacheEmpty() {
        return removingIds.isEmpty();
    }

    @Override
    public void setFirstPlayTime(String id) {
        for (IIdentifier item : assets.getByAssetId(id)) {
            ((IEngVAsset) item).setFirstPlayTime(System.currentTimeMillis() / 1000);
            // The first play time is stored in whole seconds: 1,700,000,001,500 ms becomes
            // 1,700,000,001. isWatchingStarted later reads it as greater than zero.
            assets.update((IAsset) item);
        }
    }

    @Override
    public boolean containsAsset(String id) {
        // BriridorHelper returns null when no engine asset carries this id.
        return getAssetByAssetId(id) != null;
    }

    /** Every asset of the engine, expired ones included. */
    @NonNull
    @Override
    public List<IQueuedAsset> getAssets() {
        List<IQueuedAsset> result = new ArrayList<>();
        // Expired rows come first, then the rows of the main cursor. Each helper call closes its
        // cursor.
        BriridorHelper.fillListFromCursorAndClose(result, assets.getExpired().getCursor(BriridorHelper.DB_PROJECTION, null, null));
        BriridorHelper.fillListFromCursorAndClose(result, assets.getCursor(BriridorHelper.DB_PROJECTION, null, null));
        return result;
    }

    @NonNull
    @Override
    public List<IQueuedAsset> getNotFinishedAssets() {
        List<IQueuedAsset> result = new ArrayList<>();
        // The helper decides which rows count as not finished.
        BriridorHelper.fillNotFinishedFromCursorAndClose(result, assets.getCursor(BriridorHelper.DB_PROJECTION, null, null));
        return result;
    }

    @NonNull
    @Override
    public List<IQueuedAsset> getNotExpiredAssets() {
        List<IQueuedAsset> result = new ArrayList<>();
        // Each call reads both cursors again through getAssets and then filters by state.
        for (IQueuedAsset asset : getAssets()) {
            if (asset.getState() != OfflineQueueState.EXPIRED) {
                result.add(asset);
            }
        }
        return result;
    }

    @Override
    public List<IQueuedAsset> getDownloadedAssets() {
        List<IQueuedAsset> result = new ArrayList<>();
        BriridorHelper.fillListFromCursorAndClose(result, assets.getDownloaded().getCursor(BriridorHelper.DB_PROJECTION, null, null));
        return result;
    }

    @Override
    public void addVideo(PreCachedAsset asset) {
        // Passes the largest int for both the per-season limit and the per-provider limit.
        addVideo(asset, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Makes the engine's asset from the stream's manifest, by its kind (.mpd DASH, .../Manifest Smooth
     * Streaming, else HLS), and queues it; a stream that can't be read is reported to the error listeners.
     */
    @Override
    public void addVideo(PreCachedAsset asset, int maximumItemInOneSeason, int maximumItemsForProvider) {
        // This JSON becomes the engine asset's metadata. updateAsset later replaces it with the
        // IQueuedAsset's own JSON.
        String metadata = new Gson().toJson(new QueuedAsset(asset.getId(), asset.getHgoMetadata(), asset.getUrl(),
                asset.getProtectionKey(), asset.getPlaybackType()));
        // Preferred bit rates are read anew on each call, so a changed quality setting applies to
        // the next download.
        OfflineQualitySettings quality = new OfflineQualitySettings(context);
        ISegmentedAssetFromParserObserver observer = new ISegmentedAssetFromParserObserver() {
            @Override
            public String didParseSegment(ISegment aSegment) {
                return null;
            }

            @Override
            public void willAddToQueue(ISegmentedAsset anAsset) {
            }

            @Override
            public void complete(ISegmentedAsset anAsset, int resultCode, boolean success) {
                // Only failures are passed on, and each subscribed listener hears it once. Success
                // needs nothing here.
                if (!success) {
                    for (IDownloadErrorListener listener : errorListeners) {
                        listener.onDefaultErrorReached();
                    }
                }
            }
        };
        try {
            URL url = new URL(asset.getUrl());
            String path = url.getPath().toLowerCase(Locale.US);
            if (path.endsWith(".mpd")) {
                assets.createMPDSegmentedAssetAsync(observer, url, quality.getPreferredVideoBitrate(),
                        quality.getPreferredAudioBitrate(), asset.getId(), metadata, true, null);
            } else if (path.endsWith("/manifest")) {
                assets.createHSSSegmentedAssetAsync(observer, url, quality.getPreferredVideoBitrate(),
                        quality.getPreferredAudioBitrate(), asset.getId(), metadata, true, null);
            } else {
                // The HLS call takes only the video bit rate.
                assets.createHLSSegmentedAssetAsync(observer, url, quality.getPreferredVideoBitrate(), asset.getId(),
                        metadata, false, true, null);
            }
        } catch (Exception e) {
            // A bad URL or any exception thrown while starting creation is reported like a failed
            // parse, so the listeners are told.
            observer.complete(null, 1, false);
        }
    }

    /** Saves the asset's metadata (its QueuedAsset) into its engine asset. */
    @Override
    public void updateAsset(IQueuedAsset asset) {
        // The lookup is by the engine's uuid, not the asset id. A missing item fails instanceof,
        // so nothing is saved.
        IIdentifier item = assets.get(asset.getUuid());
        if (item instanceof IEngVAsset) {
            ((IEngVAsset) item).setMetadata(new Gson().toJson(asset));
            assets.update((IAsset) item);
        }
    }

    @Override
    public void removeAsset(String id, boolean removeOfflineStoredFiles) {
        // The id is recorded before deletion and stays recorded even if no engine asset matches.
        removingIds.add(id);
        lastRemovingByUser = true;
        for (IIdentifier item : assets.getByAssetId(id)) {
            // Each match is deleted by its own engine id, so every copy under the asset id goes.
            assets.delete(item.getId());
        }
    }

    @Override
    public void removeAsset(String assetId, boolean removeOfflineStoredFiles, String providerCode) {
        removeAsset(assetId, removeOfflineStoredFiles);
    }

    @Override
    public void removeAllAssets(boolean removeOfflineStoredFiles) {
        // Clears the flag, unlike single removals, and records no ids in removingIds.
        lastRemovingByUser = false;
        assets.deleteAll();
    }

    @Override
    public void removeAssets(Set<String> assetIds, boolean removeOfflineStoredFiles) {
        for (String id : assetIds) {
            // Each id goes through removeAsset, so each is recorded and the user flag ends up
            // true, unless the set is empty.
            removeAsset(id, removeOfflineStoredFiles);
        }
    }

    @Override
    public int markAllAssetsNotAvailable() {
        // The list includes expired assets. The count returned is the number marked, and each one
        // is saved through updateAsset.
        List<IQueuedAsset> all = getAssets();
        for (IQueuedAsset asset : all) {
            markAssetAsNotAvailable(asset);
        }
        return all.size();
    }

    @Override
    public void markAssetAsNotAvailable(IQueuedAsset asset) {
        asset.setNotAvailable();
        updateAsset(asset);
    }

    /** The local proxy's playlist of the title's download, or null when it can't be played. */
    @Override
    public String getPlaylistForAssetById(String id) {
        for (IIdentifier item : assets.getByAssetId(id)) {
            try {
                // Only segmented assets give a playlist. The first match with a non-null playlist
                // wins.
                URL playlist = item instanceof ISegmentedAsset ? ((ISegmentedAsset) item).getPlaylist() : null;
                if (playlist != null) {
                    return playlist.toString();
                }
            } catch (Exception ignored) {
                // a playlist that can't be built is no playlist
            }
        }
        return null;
    }

    @Override
    public IQueuedAsset getLastDownloadedAsset() {
        IQueuedAsset last = null;
        for (IQueuedAsset asset : getDownloadedAssets()) {
            // The strict comparison keeps the earlier of two equal completion times. With no
            // downloads the result is null.
            if (last == null || asset.getCompletionTime() > last.getCompletionTime()) {
                last = asset;
            }
        }
        return last;
    }

    @Nullable
    @Override
    public IBaseAssetItem getFirstAssetInQueue() {
        List<IQueuedAsset> queued = new ArrayList<>();
        BriridorHelper.fillListFromCursorAndClose(queued, assets.getQueue().getCursor(BriridorHelper.DB_PROJECTION, null, null));
        // Takes the first row of the engine's queue cursor, or null when the queue is empty.
        return queued.isEmpty() ? null : queued.get(0);
    }

    @Override
    public IQueuedAsset getAssetByAssetId(String id) {
        return BriridorHelper.getQueuedAssetById(id, assets);
    }

    @Override
    public boolean isMovie(String assetId) {
        IQueuedAsset asset = getAssetByAssetId(assetId);
        // An unknown id gives false.
        return asset != null && asset.isMovie();
    }

    @Override
    public String getAssetIdFromIntent(Intent intent) {
        IQueuedAsset asset = getAssetFromIntent(intent);
        // Null when the intent yields no asset.
        return asset == null ? null : asset.getId();
    }

    @Override
    public IQueuedAsset getAssetFromIntent(Intent intent) {
        return BriridorHelper.convertFromIntent(intent, context);
    }

    @Override
    public boolean isLastRemovingHappenedByUser() {
        return lastRemovingByUser;
    }

    /** Whether the title's download has been played. */
    @Override
    public boolean isWatchingStarted(String playlist) {
        // The argument is looked up as an asset id. Any match whose first play time is above zero
        // counts.
        for (IIdentifier item : assets.getByAssetId(playlist)) {
            if (((IAsset) item).getFirstPlayTime() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void subscribeDownloadErrorListener(IDownloadErrorListener errorListener) {
        // The list accepts duplicates: a listener added twice is told twice, and each unsubscribe
        // removes one copy.
        errorListeners.add(errorListener);
    }

    @Override
    public void unSubscribeDownloadListener(IDownloadErrorListener executor) {
        errorListeners.remove(executor);
    }
}
