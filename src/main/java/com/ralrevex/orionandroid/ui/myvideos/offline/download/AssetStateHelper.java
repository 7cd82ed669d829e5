/*
 * Static queries over a queued-asset list that the download bar states use to pick which asset to
 * show and to count queue positions. Every method returns zero, null or false for a null or empty
 * list. The counting methods compare creation times against a cutoff: the stored last-complete
 * time in one method and a time the caller passes in the other.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.offline.OfflineQueueState;
import com.ralrevex.orionandroid.offline.preferences.OfflinePreferences;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.util.Collection;
import java.util.List;

final class AssetStateHelper {

    @SuppressWarnings("checkstyle:finalprotectedfields")
    static int countInBarQueue(Collection<IQueuedAsset> assetList) {
        int count = 0;
        if (assetList == null || assetList.isEmpty()) return count;

        long lastCompleteTime = OfflinePreferences.getLastCompleteTime();
        for (IQueuedAsset queuedAsset : assetList) {
            if (queuedAsset != null) {
                if (OfflineQueueState.StateMatcher.isInDownloadBarQueue(queuedAsset.getState()) && queuedAsset.getCreationTime() > lastCompleteTime) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts assets in state 3 created strictly after the given time; nextStateForAssets adds one
     * to this count to get the displayed queue position.
     */
    static int countCompletedAfter(Collection<IQueuedAsset> assetList, long time) {
        int count = 0;
        if (assetList == null || assetList.isEmpty()) return count;

        for (IQueuedAsset queuedAsset : assetList) {
            if (queuedAsset.getCreationTime() > time && queuedAsset.getState() == 3) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the asset in the given state with the smallest creation time, or null if none
     * matches. The comparison is strict, so on equal times the earlier list entry wins. Example:
     * matching assets with creation times 50 and then 20 give the one at 20.
     */
    static IBaseAssetItem findFirstInState(List<IQueuedAsset> assetList, int state) {
        if (assetList == null || assetList.isEmpty()) {
            return null;
        }

        IQueuedAsset latest = null;
        for (IQueuedAsset queuedAsset : assetList) {
            if (queuedAsset.getState() == state && (latest == null || latest.getCreationTime() > queuedAsset.getCreationTime())) {
                latest = queuedAsset;
            }
        }

        if (latest != null && latest.getState() == state) {
            return latest;
        } else {
            return null;
        }
    }

    /**
     * Returns true at the first non-null asset whose state the matcher does not treat as
     * download-finished.
     */
    static boolean hasUnfinished(List<IQueuedAsset> assetList) {
        if (assetList == null || assetList.isEmpty()) {
            return false;
        }

        for (int i = 0, size = assetList.size(); i < size; i++) {
            IQueuedAsset queuedAsset = assetList.get(i);
            if (queuedAsset != null) {
                if (!OfflineQueueState.StateMatcher.isDownloadFinishedState(queuedAsset.getState())) {
                    return true;
                }
            }
        }

        return false;
    }
}
