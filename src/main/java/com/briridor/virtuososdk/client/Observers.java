package com.briridor.virtuososdk.client;

/**
 * The observers that the client can add to the engine.
 */
public final class Observers {

    private Observers() {
    }

    /** Any observer of the engine. */
    public interface IObserver {
    }

    /** Told of the engine's state, its settings and expired assets. */
    public interface IEngineObserver extends IObserver {
        void engineStatusChanged(int status);

        void engineDidNotStart(String reason);

        void settingChanged(int flags);

        void backplaneSettingChanged(int flags);

        void assetExpired(IIdentifier asset);

        void assetDeleted(String uuid, String assetId);
    }

    /** Told when a backplane request completes. */
    public interface IBackplaneObserver extends IObserver {
        void requestComplete(int requestType, int result);
    }

    /** Told of subscription requests. */
    public interface ISubscriptionObserver extends IObserver {
        void onSubscribe(int result, String uuid);

        void onUnsubscribe(int result, String uuid);

        void onSubscriptions(int result, String[] uuids);
    }

    /** Told of the download queue's progress. */
    public interface IQueueObserver extends IObserver {
        void engineStartedDownloadingAsset(IAsset asset);

        void enginePerformedProgressUpdateDuringDownload(IAsset asset);

        void engineCompletedDownloadingAsset(IAsset asset);

        void engineEncounteredErrorDownloadingAsset(IAsset asset);

        void engineCompletedDownloadingSegment(IIdentifier segment);

        void engineEncounteredErrorParsingAsset(String assetId);

        void engineUpdatedQueue();
    }
}
