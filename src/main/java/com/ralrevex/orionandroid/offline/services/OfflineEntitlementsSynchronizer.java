package com.ralrevex.orionandroid.offline.services;

import android.app.Activity;

import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.OfflineEntitlementConverter;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IOffline;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Applies the offline entitlements that OfflineAssetInfoSynchronizer read to the queued assets:
 * each entitled asset gets its expiry after download and after play from its entitlement. Replay
 * assets found again (availableAssetIds) carry no entitlement and keep their stored values. The
 * activity that started the sync is not needed here.
 */
class OfflineEntitlementsSynchronizer extends OfflineSynchronizer {

	private final List<IQueuedAsset> assets;
	private final Map<String, IOffline> offlineEntitlements;
	private final Collection<String> availableAssetIds;

	OfflineEntitlementsSynchronizer(Activity activity, List<IQueuedAsset> assets,
									Map<String, IOffline> offlineEntitlements, Collection<String> availableAssetIds) {
		this.assets = assets;
		this.offlineEntitlements = offlineEntitlements;
		this.availableAssetIds = availableAssetIds;
	}

	@Override
	final void performSync() {
		if (assets == null || assets.isEmpty() || offlineEntitlements.isEmpty()) {
			return;
		}
		IOfflineAssetProvider assetProvider = IOfflineManager.Impl.get().getAssetProvider();
		for (IQueuedAsset asset : assets) {
			String id = asset.getId();
			IOffline offline = offlineEntitlements.get(id);
			if (offline != null && !availableAssetIds.contains(id)) {
				assetProvider.updateExpirationParams(id, new OfflineEntitlementConverter(offline).convertToExpirationParams());
			}
		}
	}
}
