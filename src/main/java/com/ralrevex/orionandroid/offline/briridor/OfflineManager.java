/*
 * Builds one engine per manager, applies the app's configuration to it, then builds the asset
 * provider and the restriction manager over it. Engine events go to the nested EngineUpdates
 * Observable and to an AssetExpiredObserver. Both are registered on the engine only between
 * onResume and onPause. App observers subscribe to EngineUpdates, so they hear engine events only
 * while the manager is resumed.
 */
package com.ralrevex.orionandroid.offline.briridor;

import android.content.Context;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.offline.BaseOfflineController;
import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.IOfflineRestrictionManager;
import com.ralrevex.orionandroid.offline.model.IAssetModel;
import com.ralrevex.orionandroid.offline.observers.AssetExpiredObserver;
import com.ralrevex.orionandroid.offline.preferences.OfflinePreferences;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.Observers;
import com.briridor.virtuososdk.client.Virtuoso;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * The app's side of the download engine: the engine with the app's settings (VirtuosoConfigurator),
 * its assets (OfflineAssetProvider) and restrictions, and its queue and state changes passed on to the
 * app's observers while an activity is resumed.
 */
public class OfflineManager extends BaseOfflineController<IAssetModel> implements IOfflineManager {

    private final Virtuoso virtuoso;
    private final OfflineAssetProvider assetProvider;
    private final OfflineRestrictionManager restrictionManager;
    /**
     * App subscribers stay attached across pauses. They simply receive nothing while the engine
     * observer is removed.
     */
    private final EngineUpdates engineUpdates = new EngineUpdates();
    /** Tracks each expired download and announces it to the app (AssetExpiredReceiver). */
    private final AssetExpiredObserver assetExpiredObserver = new AssetExpiredObserver(Executors.newSingleThreadExecutor());

    public OfflineManager(Context context) {
        // Each manager made this way creates its own engine over the given context.
        this(context, new Virtuoso(context));
    }

    private OfflineManager(Context context, Virtuoso virtuoso) {
        super(virtuoso);
        this.virtuoso = virtuoso;
        // The configuration is applied before the provider and the restriction manager are built
        // on the same engine.
        new VirtuosoConfigurator(virtuoso, HorizonConfig.getInstance()).apply(OfflinePreferences.getAppConfiguration());
        assetProvider = new OfflineAssetProvider(context, virtuoso);
        // The restriction manager shares this provider and counts its unexpired assets for the
        // download limit.
        restrictionManager = new OfflineRestrictionManager(context, virtuoso, assetProvider);
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    public IAssetModel execute() {
        // The model is a method reference, so each read calls getAssets again rather than
        // returning a snapshot.
        return assetProvider::getAssets;
    }

    @Override
    public IOfflineAssetProvider getAssetProvider() {
        return assetProvider;
    }

    @Override
    public IOfflineRestrictionManager getOfflineRestrictionManager() {
        return restrictionManager;
    }

    @Override
    public void onPause() {
        // Engine observers are removed before the base pause runs and added after the base resume,
        // mirroring each other.
        virtuoso.removeObserver(engineUpdates);
        virtuoso.removeObserver(assetExpiredObserver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        virtuoso.addObserver(engineUpdates);
        virtuoso.addObserver(assetExpiredObserver);
    }

    @Override
    public void subscribeEngineUpdate(Observer observer) {
        // The subscription lasts until unsubscribeEngineUpdate, independent of pause and resume.
        engineUpdates.addObserver(observer);
    }

    @Override
    public void unsubscribeEngineUpdate(Observer observer) {
        engineUpdates.deleteObserver(observer);
    }

    /** Tells the app's observers of each change of the engine's queue, assets and state. */
    private static final class EngineUpdates extends Observable implements Observers.IQueueObserver, Observers.IEngineObserver {

        /**
         * Observable.notifyObservers does nothing unless setChanged was called first, and it
         * clears the flag after notifying. Each event therefore needs both calls.
         */
        private void changed(Object data) {
            setChanged();
            notifyObservers(data);
        }

        @Override
        public void engineStartedDownloadingAsset(IAsset asset) {
            // The data passed to observers varies by event: an IAsset, an IIdentifier, a String
            // asset id or reason, an Integer status, or null for a queue update. Observers must
            // check its type.
            changed(asset);
        }

        @Override
        public void enginePerformedProgressUpdateDuringDownload(IAsset asset) {
            changed(asset);
        }

        @Override
        public void engineCompletedDownloadingAsset(IAsset asset) {
            changed(asset);
        }

        @Override
        public void engineEncounteredErrorDownloadingAsset(IAsset asset) {
            changed(asset);
        }

        @Override
        public void engineCompletedDownloadingSegment(IIdentifier segment) {
        }

        @Override
        public void engineEncounteredErrorParsingAsset(String assetId) {
            changed(assetId);
        }

        @Override
        public void engineUpdatedQueue() {
            // A queue change carries no data, so observers get null.
            changed(null);
        }

        @Override
        public void engineStatusChanged(int status) {
            changed(status);
        }

        @Override
        public void engineDidNotStart(String reason) {
            changed(reason);
        }

        @Override
        public void settingChanged(int flags) {
        }

        @Override
        public void backplaneSettingChanged(int flags) {
        }

        @Override
        public void assetExpired(IIdentifier asset) {
            changed(asset);
        }

        @Override
        public void assetDeleted(String uuid, String assetId) {
            changed(assetId);
        }
    }
}
