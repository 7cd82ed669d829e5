/*
 * Base of the download bar state machine: each state holds the media name, asset id and progress
 * to display, and nextState turns a DownloadBarEvent into either this state or a new one.
 * nextState first looks for failure signals: a license-error event, a queued asset carried on the
 * event, or the current asset reported in state 5, 6 or 7. If there is none, it branches on
 * event.state, reading the event's asset model, the offline manager, its restriction manager and
 * OfflinePreferences. Subclasses supply icon and text resources and override the flag methods and
 * the fallback state.
 */
package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.IOfflineRestrictionManager;
import com.ralrevex.orionandroid.offline.model.IAssetModel;
import com.ralrevex.orionandroid.offline.preferences.OfflinePreferences;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.util.List;

abstract class DownloadBarState {
    /**
     * IdleState sets an empty name and a null id, which makes nextState skip its failure checks.
     */
    final String mediaName;
    final String assetId;
    private final int progress;

    DownloadBarState(String mediaName, String assetId) {
        this(mediaName, assetId, 0);
    }

    DownloadBarState(String mediaName, String assetId, int progress) {
        this.mediaName = mediaName;
        this.assetId = assetId;
        this.progress = progress;
    }

    @NonNull
    private DownloadBarState resolveStartState(DownloadBarEvent event) {
        if (event.eventPair == null) {
            String assetId = this.assetId;
            String mediaName = this.mediaName;

            if (StringUtil.isEmpty(assetId) || StringUtil.isEmpty(mediaName) || !event.hasQueuedIds) {
                return this;
            }

            if (event.isDisabled) {
                return new IdleState();
            }

            return new DownloadFailedState(mediaName, assetId);
        } else {
            return this;
        }
    }

    abstract int getIconRes();
    abstract int getTextRes();

    DownloadBarState nextState(DownloadBarEvent event) {
        DownloadBarState menuState = null;

        // The failure checks run only when this state is bound to a non-empty asset id.
        if (event != null && assetId != null && !assetId.equals("")) {
            if ("ON_LICENSE_ERROR".equals(event.eventType)) {
                // License-error events carry their own id and name in the pair; without a pair,
                // the current asset is reported instead.
                if (event.eventPair != null) {
                    menuState = new DownloadFailedState(event.eventPair.second, event.eventPair.first);
                } else {
                    menuState = new DownloadFailedState(mediaName, assetId);
                }
            } else {
                IQueuedAsset queuedAsset = event.queuedAsset;
                // Any queued asset attached to the event is reported as failed, whatever the event
                // state.
                if (queuedAsset != null) {
                    menuState = new DownloadFailedState(queuedAsset.getMediaItemName(), queuedAsset.getId());
                } else if (event.assetModel != null) {
                    List<IQueuedAsset> assets = event.assetModel.getAssetList();
                    boolean doubleCheckTimedOut = false;

                    if (assets != null && !assets.isEmpty()) {
                        for (IQueuedAsset iterAsset : assets) {
                            if (iterAsset != null) {
                                int state = iterAsset.getState();
                                // The flag is overwritten on each entry, so it ends true only by
                                // breaking on an entry with the current id in state 7, 6 or 5.
                                doubleCheckTimedOut = iterAsset.getId().equals(assetId)
                                        && (state == 7 || state == 6 || state == 5);
                                if (doubleCheckTimedOut) {
                                    break;
                                }
                            }
                        }
                    }

                    if (doubleCheckTimedOut) {
                        menuState = new DownloadFailedState(mediaName, assetId);
                    }
                }
            }
        }

        if (menuState != null) {
            // When a failure is reported and nothing in the model is unfinished, the stored last
            // download bar complete time is reset before returning.
            if (event.assetModel != null && !AssetStateHelper.hasUnfinished(event.assetModel.getAssetList())) {
                OfflinePreferences.resetLastDownloadBarCompleteTime();
            }
            return menuState;
        }

        // event.state selects the branch; OfflineDownloadTask and StartDownloadRunnable copy this
        // value from their constructor argument.
        switch (event.state) {
        case 0:
            return nextStateForAssets(event);
        // This branch ignores the event's model and reads the live asset list from the offline
        // manager. It then checks restrictions in a fixed order: download limit, then network,
        // then disk. The first failing check decides the paused state, and if all pass the result
        // is idle.
        case 4: {
            IOfflineManager offlineManager = IOfflineManager.Impl.get();
            List<IQueuedAsset> assetList = offlineManager.getAssetProvider().getAssets();
            IOfflineRestrictionManager offlineRestrictionManager = offlineManager.getOfflineRestrictionManager();
            if (assetList == null || assetList.isEmpty()) {
                return new IdleState();
            }

            // The earliest-created asset in state 1 is the one the restriction message names.
            IBaseAssetItem result = AssetStateHelper.findFirstInState(assetList, 1);

            if (result == null) {
                return new IdleState();
            }

            String resultMediaItemName = result.getMediaItemName();
            String resultId = result.getId();
            int progress = result instanceof IQueuedAsset ? ((IQueuedAsset) result).getDownloadingProgress() : 0;

            if (offlineRestrictionManager.maxDownloadsCountReached()) {
                return new MaxDownloadsReachedState(resultMediaItemName, resultId, progress);
            }

            if (!offlineRestrictionManager.isNetworkStateOk()) {
                // If the user allows mobile downloading, the bar waits for any connection;
                // otherwise it waits for Wi-Fi.
                if (OfflinePreferences.isMobileDownloadingAllowByUser()) {
                    return new WaitingConnectionState(resultMediaItemName, resultId, progress);
                } else {
                    return new WaitingWifiState(resultMediaItemName, resultId, progress);
                }
            }

            if (!offlineRestrictionManager.isDiskStateOk()) {
                return new DiskFullState(resultMediaItemName, resultId);
            }

            return new IdleState();
        }
        // Shows the earliest asset in state 2 as paused, with its progress. A missing model, an
        // empty list or no such asset resets the stored complete time and goes idle.
        case 2: {
            if (event == null) {
                return new IdleState();
            }

            // A starting-download event leaves the current state unchanged.
            if ("STARTING_DOWNLOAD".equals(event.eventType)) {
                return this;
            }

            if (event.assetModel == null) {
                OfflinePreferences.resetLastDownloadBarCompleteTime();
                return new IdleState();
            } else {
                List<IQueuedAsset> assetList = event.assetModel.getAssetList();
                if (assetList == null || assetList.isEmpty()) {
                    OfflinePreferences.resetLastDownloadBarCompleteTime();
                    return new IdleState();
                }

                IBaseAssetItem result = AssetStateHelper.findFirstInState(assetList, 2);
                if (result instanceof IQueuedAsset) {
                    String assetTitle = result.getMediaItemName();
                    String assetId = result.getId();
                    int progress = ((IQueuedAsset) result).getDownloadingProgress();
                    return new DownloadPausedState(assetTitle, assetId, progress);
                } else {
                    OfflinePreferences.resetLastDownloadBarCompleteTime();
                    return new IdleState();
                }
            }
        }
        case 1: {
            if (event == null) {
                return new IdleState();
            }

            if (event.assetModel == null) {
                return new IdleState();
            } else {
                List<IQueuedAsset> assetList = event.assetModel.getAssetList();
                if (assetList == null || assetList.isEmpty()) {
                    return new IdleState();
                }

                int size = assetList.size();
                boolean validDownloadFinished = false;
                long lastCompleteTime = OfflinePreferences.getLastCompleteTime();
                // A result counts only if some asset was created after the last complete time.
                // Otherwise the subclass fallback applies: DownloadCompleteState keeps itself, and
                // other states go idle.
                for (int i = 0; i < size; i++) {
                    IQueuedAsset queuedAsset = assetList.get(i);
                    if (queuedAsset != null) {
                        if (queuedAsset.getCreationTime() > lastCompleteTime) {
                            validDownloadFinished = true;
                            break;
                        }
                    }
                }

                if (!validDownloadFinished) {
                    return getFallbackState();
                }

                if (AssetStateHelper.hasUnfinished(assetList)) {
                    return this; // if downloads are still enqueued, we should not change state yet
                }

                String currentAssetId = assetId;
                boolean isCurrentAssetCompleted = false;
                // Without a current asset id there is nothing to announce.
                if (currentAssetId == null || "".equals(currentAssetId)) {
                    OfflinePreferences.resetLastDownloadBarCompleteTime();
                    return new IdleState();
                }

                IQueuedAsset finishedAsset = null;

                // Finds the current asset among the assets created after the last complete time,
                // which is read again here.
                if (assetList != null && !assetList.isEmpty() && currentAssetId != null && !"".equals(currentAssetId)) {
                    long lastDownloadBarCompleteTime = OfflinePreferences.getLastCompleteTime();
                    for (IQueuedAsset asset : assetList) {
                        if (asset != null) {
                            String id = asset.getId();

                            if (currentAssetId.equals(id) && asset.getCreationTime() > lastDownloadBarCompleteTime) {
                                finishedAsset = asset;
                                break;
                            }
                        }
                    }
                }

                // The reset runs before the outcome is known, so both the completed and the idle
                // results below clear the stored time.
                OfflinePreferences.resetLastDownloadBarCompleteTime();

                if (finishedAsset == null) {
                    return new IdleState();
                }

                // Only the current asset in state 3 yields the completed state; for example,
                // finding it in state 5 here gives idle.
                if (finishedAsset instanceof IQueuedAsset && finishedAsset.getState() == 3) {
                    isCurrentAssetCompleted = true;
                }

                if (isCurrentAssetCompleted) {
                    return new DownloadCompleteState(mediaName, assetId);
                } else {
                    return new IdleState();
                }
            }
        }
        // Looks up the current asset by id: state 4 gives the timed-out state, state 5 gives the
        // failed state, and any other state or no match gives idle. The name and id come from the
        // list entry, not from this state.
        case 5: {
            String currentAssetId = assetId;
            if (currentAssetId == null || "".equals(currentAssetId)) {
                return new IdleState();
            }

            if (event.assetModel == null) {
                return new IdleState();
            } else {
                List<IQueuedAsset> assetList = event.assetModel.getAssetList();
                if (assetList == null || assetList.isEmpty()) {
                    return new IdleState();
                }

                for (IQueuedAsset asset : assetList) {
                    if (asset != null) {
                        String id = asset.getId();
                        if (id != null && id.equals(assetId)) {
                            int state = asset.getState();
                            String mediaName = asset.getMediaItemName();

                            if (state == 4) {
                                return new DownloadTimedOutState(mediaName, id);
                            }

                            if (state == 5) {
                                return new DownloadFailedState(mediaName, id);
                            }

                            return new IdleState();
                        }
                    }
                }

                return new IdleState();

            }
        }
        // Any other event.state value goes idle.
        default:
            return new IdleState();
        }
    }

    /**
     * Handles event state 0. It treats the earliest asset in state 0 as the one downloading and
     * counts the assets in the bar queue. With no model or an empty list it defers to
     * resolveStartState, and with no such asset or an empty bar queue it keeps this state.
     */
    final DownloadBarState nextStateForAssets(DownloadBarEvent event) {
        IAssetModel assetModel = event.assetModel;
        if (assetModel == null) return resolveStartState(event);

        List<IQueuedAsset> assetList = assetModel.getAssetList();
        if (assetList == null || assetList.isEmpty()) return resolveStartState(event);

        // find first asset pending on execution
        IBaseAssetItem pendingAsset = AssetStateHelper.findFirstInState(assetList, 0);

        // count number of assets in queue
        int queueCount = AssetStateHelper.countInBarQueue(assetList);

        if (pendingAsset == null || queueCount <= 0) {
            return this;
        }

        // assuming that this pending asset is first in queue
        String assetTitle = pendingAsset.getMediaItemName();
        String assetId = pendingAsset.getId();
        int progress = pendingAsset instanceof IQueuedAsset ? ((IQueuedAsset) pendingAsset).getDownloadingProgress() : 0;

        // One queued asset shows the single-download text; more than one shows a position and a
        // total.
        if (queueCount == 1) {
            return new DownloadingSingleState(assetTitle, assetId, progress);
        } else {
            // "current" = "complete" + 1
            int currentCount = AssetStateHelper.countCompletedAfter(assetList, OfflinePreferences.getLastCompleteTime()) + 1;

            // Example: two assets in state 3 created after the last complete time and a queue
            // count of 4 give queuePosition 3 and totalCount 4.
            DownloadingMultipleState multipleState = new DownloadingMultipleState(assetTitle, assetId, progress);
            multipleState.queuePosition = currentCount;
            multipleState.totalCount = queueCount;

            return multipleState;
        }
    }

    /**
     * Progress is fixed at construction; DownloadCompleteState overrides this to return 100.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * These flags all default to false here, and subclasses override the ones that apply.
     */
    boolean isFinished() { return false; }

    /**
     * Used by the state 1 branch when no asset was created after the last complete time.
     */
    DownloadBarState getFallbackState() { return new IdleState(); }

    boolean isActive() { return false; }

    boolean isIdle() { return false; }
}
