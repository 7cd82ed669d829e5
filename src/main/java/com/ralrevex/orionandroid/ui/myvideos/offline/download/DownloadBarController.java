package com.ralrevex.orionandroid.ui.myvideos.offline.download;

import com.ralrevex.orionandroid.offline.IOfflineController;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.model.IAssetModel;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The download bar controller that {@link IDownloadBarController.Impl} hands out. Queries run on
 * one background thread, so events reach the state in the order they were posted.
 */
final class DownloadBarController implements IDownloadBarController {

    private final Executor executor;
    private DownloadBarState state = new IdleState();

    DownloadBarController() {
        this(Executors.newSingleThreadExecutor());
    }

    DownloadBarController(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void onResume() {
        // State 0 picks the asset that is downloading now out of the live list.
        executor.execute(new OfflineDownloadTask(this, 0, new AssetListQuery(), null, false, null));
    }

    @Override
    public synchronized void handleEvent(DownloadBarEvent event) {
        state = state.nextState(event);
    }

    /**
     * With no answer the shown state may be stale, so the bar goes idle until the next event.
     */
    @Override
    public synchronized void onError() {
        state = new IdleState();
    }

    synchronized DownloadBarState getState() {
        return state;
    }

    /**
     * The offline manager's current asset list.
     */
    static final class AssetListQuery implements IOfflineController<IAssetModel> {

        @Override
        public IAssetModel execute() {
            return IOfflineManager.Impl.get().getAssetProvider()::getAssets;
        }

        // The list is read afresh on each execute, so there is nothing to follow between them.
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    }
}
