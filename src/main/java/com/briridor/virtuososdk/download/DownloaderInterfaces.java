package com.briridor.virtuososdk.download;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.ISegmentedAsset;


/**
 * The contracts between the download engine and the service that runs it: the engine
 * ({@link IDownloader}), what it reports ({@link DownloaderObserver}), what it asks of the
 * service ({@link DownloadProvider}) and the end of its cleanup ({@link IDownloaderCleanupObserver}).
 */
public final class DownloaderInterfaces {

    private DownloaderInterfaces() {}

    /** A download rate. */
    public interface IThroughput {
        /** The rate in megabytes per second. */
        double mbs();
    }

    /** The download engine. The capitalised methods are events the service passes on to it. */
    public interface IDownloader {
        /** The authority of the engine's database. */
        String authority();

        /** The engine's state: 2 while it is paused. */
        int state();

        /** The engine's status as the client sees it. */
        VirtuosoEngineStatus status();

        void InitializationComplete();

        void NewItem();

        void Pause();

        void Resume();

        void ItemRemoved(boolean remote);

        void FlushBegin();

        void FlushEnd();

        void RetryOnStorageChange();

        /** A setting changed; settingsType holds its flag bits. */
        void SettingChange(int settingsType);

        void BatterySettingChanged();

        void setClientConfiguration(Bundle headers, int connectionTimeout, int socketTimeout);

        /** Stops all downloads and runs the given runnable (if any) when done. */
        void cleanup(Runnable onComplete);

        void broadcastStatus();

        /** The file of the given id has been deleted. */
        void deletionComplete(int fileId);

        /** A segment of the asset was downloaded by the local proxy instead of the engine. */
        void registerExternalSegmentDownload(ISegmentedAsset asset, int segmentSize);

        IThroughput overallThroughput();

        IThroughput currentThroughput();

        IThroughput windowedThroughput();

        void setTestSettings(Bundle settings);

        void clearTestSettings();

        void onBatteryLevelChanged(int level);

        void onConnectivityChange(NetworkInfo info, boolean available);

        void onPowerConnected();

        void onPowerDisconnected();
    }

    /** Receives what the engine reports. */
    public interface DownloaderObserver {
        /** A download event: messageIntent names it, data is the file or asset concerned. */
        void downloadUpdate(IDownloader d, int messageIntent, Parcelable data);

        void saveFileState(IDownloader d, Bundle extras, boolean wasPaused);

        void quotaUpdate(IDownloader d, Bundle quotaBundle);

        void hlsProgressUpdate(IDownloader d, Bundle data, boolean forceSave);

        void segmentsComplete(IDownloader d, Bundle data);
    }

    /** What the engine asks of the service. */
    public interface DownloadProvider {
        /** The next item to download and its settings, or a bundle without one. */
        Bundle getItemBundle(IDownloader d);

        Bundle getProgressUpdateConfiguration(IDownloader d);

        double getAllowedCellQuota(IDownloader d);

        double getAllowedStorageQuota(IDownloader d);

        /** Expires the content whose time is up. */
        void SetExpired();

        int getMaxSegmentErrors();
    }

    /** Told when the engine's cleanup is complete. */
    public interface IDownloaderCleanupObserver {
        void cleanupComplete();
    }
}
