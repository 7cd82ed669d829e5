/*
 * Serves the offline executable controller service from the offline manager's downloaded assets.
 * Each executable calls downloaded() again every time it runs, so it sees the download list as it
 * is at that moment. It does not read a copy taken when the executable was created.
 */
package com.ralrevex.orionandroid.viewmodel.yourstuff

import com.ralrevex.orionandroid.componentprovider.offline.IOfflineAvailabilityController
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.executors.IExecutable
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel
import com.ralrevex.orionandroid.offline.IOfflineManager

/**
 * The downloads' side of the saved content, read from the download engine's assets: the
 * downloaded items, and the saved section's download tile (the download finished last).
 */
class OfflineExecutableController : IOfflineExecutableController {

    override val appServiceKey: String = IOfflineExecutableController.APP_SERVICE_KEY

    override fun getDownloadedItemsExecutable(): IExecutable<ISavedModel> = object : BaseExecutable<ISavedModel>() {
        // Each asset becomes one saved item, in the order the asset provider lists them.
        override fun execute(): ISavedModel = SavedModel(0, downloaded().map { SavedItem.fromQueuedAsset(it).build() })
    }

    override fun getSavedContentItemExecutable(): IExecutable<ISavedModel.ISavedItem> = object : BaseExecutable<ISavedModel.ISavedItem>() {
        // Picks the asset with the greatest completionTime; if several share it, maxByOrNull keeps
        // the first. It returns null when nothing is downloaded.
        override fun execute(): ISavedModel.ISavedItem? = downloaded().maxByOrNull { it.completionTime }?.let { SavedItem.fromQueuedAsset(it).build() }
    }

    override fun getOfflineAvailabilityController(): IOfflineAvailabilityController = IOfflineAvailabilityController.Impl.get()

    /**
     * A null asset list is read as empty, so the list executable gives no items and the tile
     * executable gives null.
     */
    private fun downloaded() = IOfflineManager.Impl.get().assetProvider.downloadedAssets.orEmpty()
}
