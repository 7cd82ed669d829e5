package com.ralrevex.orionandroid.offline.model;

import com.ralrevex.orionandroid.offline.BaseOfflineController;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.util.List;

/**
 * The queued offline assets that a download bar looks at.
 */
public interface IAssetModel extends BaseOfflineController.IModel {

    List<IQueuedAsset> getAssetList();
}
