/*
 * Describes one downloadable asset: its id and source URL, download status and progress, and the
 * time windows and expiry values that limit when it may be used. It builds on IIdentifier and is
 * extended by IFile and ISegmentedAsset.
 */
package com.briridor.virtuososdk.client;

import android.os.Bundle;

/**
 * A downloadable asset as the client sees it.
 */
public interface IAsset extends IIdentifier {

    String getAssetId();

    String getAssetURL();

    String getMetadata();

    Bundle getCustomHeaders();

    int getDownloadStatus();

    int getContentState();

    long getErrorCount();

    /**
     * Sizes and length are doubles, while times and windows are longs.
     */
    double getContentLength();

    double getCurrentSize();

    double getExpectedSize();

    double getFractionComplete();

    long getCompletionTime();

    long getFirstPlayTime();

    long getStartWindow();

    long getEndWindow();

    long getEad();

    long getEap();

    /**
     * Only these four setters exist, so the window and expiry values are the only asset fields a
     * client can change here.
     */
    void setStartWindow(long aDate);

    void setEndWindow(long aWindow);

    void setEad(long aDate);

    void setEap(long aPeriod);
}
