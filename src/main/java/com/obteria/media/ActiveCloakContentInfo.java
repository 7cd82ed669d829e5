/*
 * Holds the latest known state of one download for the content manager. The two-argument
 * constructor fixes where the content lives; each later update overwrites every progress field
 * with what that event reported and turns the event code into a download state. copyTo writes
 * every field into another instance, so that target then matches this one. Public getters expose
 * part of the state; contentId, duration, entry count and error count are only set and copied
 * here.
 */
package com.obteria.media;

/**
 * The state of one download, as its events (DownloadManager.EVENT_*) report it: its directory,
 * URL type, local file, progress and errors.
 */
public class ActiveCloakContentInfo {

    public enum ActiveCloakDownloadState {
        QUEUED, DOWNLOADING, STOPPED, COMPLETED, FAILED, CANCELLED
    }

    private String directory;
    private ActiveCloakUrlType urlType;
    private String localFile;
    private String contentId;
    /**
     * QUEUED until the first event arrives.
     */
    private ActiveCloakDownloadState downloadState = ActiveCloakDownloadState.QUEUED;
    private float progress;
    private long durationMs;
    private long entryCount;
    private int errorCount;
    private int errorCode;

    /**
     * Package-private, so only code in this package creates instances.
     */
    ActiveCloakContentInfo() {
    }

    ActiveCloakContentInfo(String directory, ActiveCloakUrlType urlType, String localFile) {
        this.directory = directory;
        this.urlType = urlType;
        this.localFile = localFile;
    }

    /**
     * Takes in one event; event is the event code (DownloadManager.EVENT_*).
     */
    void update(String contentId, int event, float progress, long durationMs, long entryCount, int errorCount,
            int errorCode) {
        // Every field is replaced on each event, even when that event carries no new data for it.
        this.contentId = contentId;
        this.progress = progress;
        this.durationMs = durationMs;
        this.entryCount = entryCount;
        this.errorCount = errorCount;
        this.errorCode = errorCode;
        switch (event) {
            case DownloadManager.EVENT_ADDED:
                downloadState = ActiveCloakDownloadState.QUEUED;
                break;
            case DownloadManager.EVENT_PROGRESS:
            // A resume and a progress report both mean the download is running again.
            case DownloadManager.EVENT_RESUMED:
                downloadState = ActiveCloakDownloadState.DOWNLOADING;
                break;
            case DownloadManager.EVENT_STOPPED:
                downloadState = ActiveCloakDownloadState.STOPPED;
                break;
            case DownloadManager.EVENT_COMPLETED:
                downloadState = ActiveCloakDownloadState.COMPLETED;
                break;
            case DownloadManager.EVENT_CANCELLED:
                downloadState = ActiveCloakDownloadState.CANCELLED;
                break;
            default:
                // Any code not listed, including error codes, counts as FAILED; for example an
                // unknown code 99 gives FAILED.
                downloadState = ActiveCloakDownloadState.FAILED;
                break;
        }
    }

    void copyTo(ActiveCloakContentInfo target) {
        // Every field is written, directory and URL type included, so the target's earlier values
        // are fully replaced.
        target.directory = directory;
        target.urlType = urlType;
        target.localFile = localFile;
        target.contentId = contentId;
        target.downloadState = downloadState;
        target.progress = progress;
        target.durationMs = durationMs;
        target.entryCount = entryCount;
        target.errorCount = errorCount;
        target.errorCode = errorCode;
    }

    public String getDirectory() {
        return directory;
    }

    public ActiveCloakUrlType getUrlType() {
        return urlType;
    }

    public String getLocalFile() {
        return localFile;
    }

    public ActiveCloakDownloadState getDownloadState() {
        return downloadState;
    }

    public float getProgress() {
        return progress;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
