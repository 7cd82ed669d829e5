/*
 * Reads and edits the engine's download settings: codecs, battery threshold, cellular quota,
 * storage path and limits, HTTP timeouts, connection count, progress-update frequency,
 * subscription limits and request headers. Every setter, reset, refresh and save returns
 * ISettings, so edits can be chained and end in save.
 */
package com.briridor.virtuososdk.client;

import android.os.Bundle;

/**
 * The download settings of the engine. Setters and resets change pending values, which save()
 * commits.
 */
public interface ISettings {

    boolean alwaysRequestPermission();

    String[] getAudioCodecsToDownload();

    boolean getAuthenticationErrorAsExternalLock();

    /**
     * The battery threshold can be read as a float or as an int. setBatteryThreshold takes the
     * float form.
     */
    float getBatteryThreshold();

    int getBatteryThresholdAsInt();

    boolean getCanAutoDeleteForSubscriptions();

    long getCellularDataQuota();

    /**
     * The cellular quota start has a reset but no setter, so a client can only clear it, not
     * choose it.
     */
    long getCellularDataQuotaStart();

    String getDestinationPath();

    /**
     * The download throttle has neither a setter nor a reset here, so it is read-only to clients.
     */
    int getDownloadThrottle();

    Bundle getGlobalRequestHeaders();

    int getHTTPConnectionTimeout();

    int getHTTPSocketTimeout();

    long getHeadroom();

    int getMaxAssetsForSubscriptions();

    int getMaxBitrateForSubscriptions();

    int getMaxDownloadConnections();

    int getMaxPermittedSegmentErrors();

    long getMaxStorageAllowed();

    int getProgressUpdateByPercent();

    long getProgressUpdateByTime();

    int getProgressUpdatesPerSegment();

    boolean getRemoveNotificationOnPause();

    int getSegmentErrorHttpCode();

    /**
     * Returns ISettings so that reads can be chained right after it.
     */
    ISettings refresh();

    /**
     * Each reset is paired with a getter of the same name, and like the setters it returns
     * ISettings for chaining.
     */
    ISettings resetAudioCodecsToDownload();

    ISettings resetBatteryThreshold();

    ISettings resetCanAutoDeleteForSubscriptions();

    ISettings resetCellularDataQuota();

    ISettings resetCellularDataQuotaStart();

    ISettings resetDestinationPath();

    ISettings resetGlobalRequestHeaders();

    ISettings resetHTTPConnectionTimeout();

    ISettings resetHTTPSocketTimeout();

    ISettings resetHeadroom();

    ISettings resetMaxAssetsForSubscriptions();

    ISettings resetMaxBitrateForSubscriptions();

    ISettings resetMaxDownloadConnections();

    ISettings resetMaxStorageAllowed();

    ISettings resetProgressUpdateByPercent();

    ISettings resetProgressUpdateByTime();

    ISettings resetProgressUpdatesPerSegment();

    ISettings resetRemoveNotificationOnPause();

    ISettings save();

    /**
     * The setters for always-request-permission, authentication-error-as-lock, max permitted
     * segment errors and segment error HTTP code have no matching reset.
     */
    ISettings setAlwaysRequestPermission(boolean permission);

    ISettings setAudioCodecsToDownload(String[] codecs);

    ISettings setAuthenticationErrorAsExternalLock(boolean lock);

    ISettings setBatteryThreshold(float percent);

    ISettings setCanAutoDeleteForSubscriptions(boolean canDelete);

    ISettings setCellularDataQuota(long quota);

    ISettings setDestinationPath(String relPath);

    ISettings setGlobalRequestHeaders(Bundle headers);

    ISettings setHTTPConnectionTimeout(int httpConnectionTimeout);

    ISettings setHTTPSocketTimeout(int httpSocketTimeout);

    ISettings setHeadroom(long headroom);

    ISettings setMaxAssetsForSubscriptions(int max);

    ISettings setMaxBitrateForSubscriptions(int maxPermittedBitrate);

    ISettings setMaxDownloadConnections(int maxDownloadConnections);

    ISettings setMaxPermittedSegmentErrors(int errors);

    ISettings setMaxStorageAllowed(long maxStorage);

    ISettings setProgressUpdateByPercent(int percent);

    ISettings setProgressUpdateByTime(long time);

    ISettings setProgressUpdatesPerSegment(int data);

    ISettings setRemoveNotificationOnPause(boolean val);

    ISettings setSegmentErrorHttpCode(int errorCode);
}
