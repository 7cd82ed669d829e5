package com.ralrevex.orionandroid.offline;

/**
 * Told why a download could not start: an engine error, or one of the download limits of the
 * account, the provider, the series or the asset.
 */
public interface IDownloadErrorListener {

    void onDefaultErrorReached();

    void onFullError();

    void onMaxDownloadsOfSingleAssetCompletelyReached();

    void onMaxDownloadsOfSingleAssetPartiallyReached();

    void onMaxDownloadsPerAccountReached(long maxCount);

    void onMaxDownloadsPerProviderOrStudioInAccountReached(int maxAmount);

    void onMaxEpisodesOfSeriesPerProviderReached(int maxAmount);

    void onMaxEpisodesPerProviderReached(int maxAmount);

    void onMaxMoviesPerAccountReached(int maxAmount);

    void onMaxMoviesPerProviderReached(int maxAmount);

    void onMaxOfActiveEpisodesPerAccountReached(int maxAmount);

    void onPendingError();
}
