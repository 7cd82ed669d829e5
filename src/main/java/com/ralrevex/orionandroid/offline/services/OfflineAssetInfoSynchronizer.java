/*
 * Refreshes the metadata and offline availability of queued download assets, either for every
 * queued asset or only for the one matching targetAssetId. performSync splits the assets by id
 * into replay and non-replay maps. Non-replay ids are fetched as media items in batches, and
 * replay ids through one POST listing request. Each returned record updates the stored asset and
 * its cached image, and records an offline entitlement or an available id. Assets the responses do
 * not cover are marked not available, and both collections go, with a fresh asset list, to
 * OfflineEntitlementsSynchronizer.
 */
package com.ralrevex.orionandroid.offline.services;

import android.app.Activity;
import android.content.ContentValues;

import androidx.annotation.NonNull;

import by.istin.android.xcore.service.manager.DefaultRequestManager;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.listing.MultiListingRequest;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.permanentimageloader.IPermanentImageLoader;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IOffline;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.Offline;
import com.ralrevex.orionandroid.xcore.gson.response.ListingArrayResponse;
import com.ralrevex.orionandroid.xcore.gson.response.MediaItemsResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class OfflineAssetInfoSynchronizer extends OfflineSynchronizer {
	private final Lazy<IHighResMatcher> highResMatcher
		= KoinJavaComponent.inject(IHighResMatcher.class);

	private final Lazy<IPermanentImageLoader> imageLoader
		= KoinJavaComponent.inject(IPermanentImageLoader.class);

	final Activity activity;
	private final String targetAssetId;
	private IOfflineAssetProvider assetProvider;
	/**
	 * Filled from media-item results and keyed by asset id; its keys decide which non-replay
	 * assets stay available.
	 */
	private final Map<String, IOffline> offlineEntitlements = new HashMap<>();
	/**
	 * Filled from listing results for replay assets; membership here decides which replay assets
	 * stay available.
	 */
	private final Collection<String> availableAssetIds = new HashSet<>();

	public OfflineAssetInfoSynchronizer(Activity activity) {
		this(activity, null);
	}

	public OfflineAssetInfoSynchronizer(Activity activity, String targetAssetId) {
		this.activity = activity;
		this.targetAssetId = targetAssetId;
	}

	/**
	 * Prefers the portrait URL, mapped through the high-res matcher, and falls back to the plain
	 * image URL when the portrait one is empty.
	 */
	private String resolveImageUrl(IQueuedAsset asset) {
		String imageUrl = asset.getImageUrlPortrait();
		if (StringUtil.isEmpty(imageUrl)) {
			imageUrl = asset.getImageUrl();
		} else {
			imageUrl = highResMatcher.getValue().getHighResPortraitUrl(
				7, imageUrl);
		}
		return imageUrl;
	}

	private void updateAssetFromListing(@NonNull ContentValues assetValues, @NonNull IQueuedAsset asset) {
		// The old URL must be resolved before updateMetaData changes the asset, or the comparison
		// would see the new URL on both sides. Only a changed URL deletes the old cached image and
		// saves the new one.
		String oldImageUrl = resolveImageUrl(asset);
		asset.updateMetaData(assetValues);
		assetProvider.updateAsset(asset);
		String newImageUrl = resolveImageUrl(asset);
		if (!StringUtil.isEquals(oldImageUrl, newImageUrl)) {
			refreshImage(oldImageUrl, newImageUrl);
		}
	}

	private void storeOfflineEntitlement(ContentValues assetValues, String assetId, IQueuedAsset asset) {
		// Assets in state 7 get no entitlement; an absent downloadPeriod or expiryAfterPlay
		// becomes 0.
		if (asset.getState() != 7) {
			Long downloadPeriod = assetValues.getAsLong("downloadPeriod");
			Long expiryAfterPlay = assetValues.getAsLong("expiryAfterPlay");
			Offline offline = Offline.builder()
				.setExpiryAfterDownload(downloadPeriod == null
					? 0L
					: downloadPeriod)
				.setExpiryAfterPlay(expiryAfterPlay == null
					? 0L
					: expiryAfterPlay)
				.build();
			offlineEntitlements.put(assetId, offline);
		}
	}

	private static void partitionAssets(Iterable<IQueuedAsset> assets,
										Map<String, IQueuedAsset> assetsById,
										Map<String, IQueuedAsset> replayAssetsById) {
		for (IQueuedAsset asset : assets) {
			String id = asset.getId();
			// Assets with an empty id are skipped; for a repeated id, the later asset replaces the
			// earlier one in its map.
			if (StringUtil.isNotEmpty(id)) {
				partitionAsset(assetsById, replayAssetsById, asset, id);
			}
		}
	}

	private void refreshImage(String oldImageUrl, String newImageUrl) {
		imageLoader.getValue().deleteImage(oldImageUrl);
		imageLoader.getValue().saveImage(newImageUrl);
	}

	private void fetchMediaItems(String ids, Map<String, IQueuedAsset> assetsById) throws Exception {
		MediaItemsResponse mediaItemsResponse = DefaultRequestManager.execute(
			"xcore:mediaItem:array:processor",
			"xcore:okhttpdatasource",
			new DataSourceRequest(Api.MediaItems.getMediaItemsById(ids)));
		if (mediaItemsResponse != null) {
			applyMediaItems(assetsById, mediaItemsResponse.getMediaItems());
		}
	}

	/**
	 * Sends every replay id in one request; a listing counts only when its id_as_string matches a
	 * queued replay asset.
	 */
	private void syncListings(Map<String, IQueuedAsset> replayAssetsById) {
		try {
			if (!replayAssetsById.isEmpty()) {
				String fullListingUrl = Api.Listings.getFullListingUrl(replayAssetsById.size());
				ListingArrayResponse listingResponse = DefaultRequestManager.execute(
					"xcore:listing:array:processor",
					"xcore:okhttpdatasource",
					new PostDataSourceRequest(
						fullListingUrl,
						IGsonFactory.Impl.get().getInstance().toJson(
							new MultiListingRequest(new ArrayList<>(replayAssetsById.keySet()),
								Collections.<String>emptyList()),
							MultiListingRequest.class)));
				ContentValues[] listings = listingResponse.getListings();
				if (listings != null) {
					for (ContentValues assetValues : listings) {
						if (assetValues != null) {
							String assetId = assetValues.getAsString("id_as_string");
							IQueuedAsset asset = replayAssetsById.get(assetId);
							if (asset != null) {
								updateAssetFromListing(assetValues, asset);
								if (asset.getState() != 7) {
									availableAssetIds.add(assetId);
								}
							}
						}
					}
				}
				// Runs only after the whole response was processed, so a failed request never
				// marks assets not available.
				for (IQueuedAsset asset : replayAssetsById.values()) {
					if (asset.getState() != 7 && !availableAssetIds.contains(asset.getId())) {
						assetProvider.markAssetAsNotAvailable(asset);
					}
				}
			}
		} catch (Exception ignored) {
			// Any failure discards the ids gathered so far, so the entitlements step sees none
			// from this run.
			availableAssetIds.clear();
		}
	}

	private void applyMediaItemValues(Map<String, IQueuedAsset> assetsById, ContentValues assetValues) {
		if (assetValues != null) {
			// Media items are matched by real_id, while listings use id_as_string.
			String assetId = assetValues.getAsString("real_id");
			if (StringUtil.isNotEmpty(assetId)) {
				IQueuedAsset asset = assetsById.get(assetId);
				if (asset != null) {
					updateAssetFromListing(assetValues, asset);
					storeOfflineEntitlement(assetValues, assetId, asset);
				}
			}
		}
	}

	private static void partitionAsset(Map<String, IQueuedAsset> assetsById,
									   Map<String, IQueuedAsset> replayAssetsById,
									   IQueuedAsset asset, String id) {
		if (asset.isReplay()) {
			replayAssetsById.put(id, asset);
		} else {
			assetsById.put(id, asset);
		}
	}

	private void applyMediaItems(Map<String, IQueuedAsset> assetsById, ContentValues[] mediaItems) {
		if (mediaItems != null && mediaItems.length > 0) {
			for (ContentValues assetValues : mediaItems) {
				applyMediaItemValues(assetsById, assetValues);
			}
		}
	}

	private void partitionAssetById(Iterable<IQueuedAsset> assets,
									Map<String, IQueuedAsset> assetsById,
									Map<String, IQueuedAsset> replayAssetsById) {
		for (IQueuedAsset asset : assets) {
			// Every asset with the target id is considered, and the last one stays in the map
			// under targetAssetId.
			if (targetAssetId.equals(asset.getId())) {
				partitionAsset(assetsById, replayAssetsById, asset, targetAssetId);
			}
		}
	}

	private void syncMediaItemsInBatches(Map<String, IQueuedAsset> assetsById) {
		try {
			if (!assetsById.isEmpty()) {
				Set<String> keys = assetsById.keySet();
				StringBuilder ids = new StringBuilder();
				int tmpCount = 0;
				// Ids are joined with | in groups of ten. For example, 23 ids are fetched as 10,
				// then 10, then the remaining 3 after the loop. HashMap key order is unspecified,
				// so batch contents can vary between runs.
				for (String queuedAssetId : keys) {
					if (ids.length() > 0) {
						ids.append("|");
					}
					ids.append(queuedAssetId);
					tmpCount++;
					if (tmpCount >= 10) {
						fetchMediaItems(ids.toString(), assetsById);
						tmpCount = 0;
						ids = new StringBuilder();
					}
				}
				if (ids.length() > 0) {
					fetchMediaItems(ids.toString(), assetsById);
				}
				for (IQueuedAsset asset : assetsById.values()) {
					// Reached only when every batch succeeded; a non-replay asset not in state 7
					// that got no entitlement from any batch is marked not available.
					if (asset.getState() != 7 && !offlineEntitlements.containsKey(asset.getId())) {
						assetProvider.markAssetAsNotAvailable(asset);
					}
				}
			}
		} catch (Exception ignored) {
			// A failed batch also drops the entitlements from earlier batches and skips the
			// marking loop, though assets already updated keep their new metadata.
			offlineEntitlements.clear();
		}
	}

    @Override
	final void performSync() {
		// Fetched on each run, so a reused synchronizer works with the current provider.
		assetProvider = IOfflineManager.Impl.get().getAssetProvider();
		if (StringUtil.isEmpty(targetAssetId) /*full sync*/) {
			// Only a full sync runs device registration first. A positive count in its result
			// triggers the wiped-assets dialog, which is posted to the UI thread only while the
			// activity is alive.
			new DeviceRegistrationSynchronizer(new ISuccess() {
				@Override
				public void success(Object data) {
					Integer count = (Integer) data;
					if (null != count && count > 0) { // device was not registered. Some data wiped
						if (ContextKt.isContextAlive(activity)) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogHelper.showAssetsWasWipedOnUnregisteredDeviceDialog(activity);
								}
							});
						}
					}
				}
			}).doSync();
		}
		List<IQueuedAsset> assets = assetProvider.getAssets();
		if (assets == null || assets.isEmpty()) {
			return;
		}
		Map<String, IQueuedAsset> assetsById = new HashMap<>();
		Map<String, IQueuedAsset> replayAssetsById = new HashMap<>();
		// Cleared on each run because these instance fields outlive a single performSync.
		offlineEntitlements.clear();
		availableAssetIds.clear();
		if (StringUtil.isEmpty(targetAssetId) /*full sync*/) {
			partitionAssets(assets, assetsById, replayAssetsById);
		} else {
			partitionAssetById(assets, assetsById, replayAssetsById);
		}
		syncMediaItemsInBatches(assetsById);
		syncListings(replayAssetsById);
		// Reads the asset list again so the next step sees the metadata and availability just
		// written.
		new OfflineEntitlementsSynchronizer(activity, assetProvider.getAssets(),
				offlineEntitlements, availableAssetIds).doSync();
	}
}
