package com.ralrevex.orionandroid.offline;

/**
 * The states of a queued offline asset (QueuedAsset.getState), as QueuedAsset maps them from the
 * download engine's status and error count.
 */
public final class OfflineQueueState {

    public static final int DOWNLOADING = 0;
    public static final int QUEUED = 1;
    public static final int PAUSED = 2;
    public static final int DOWNLOADED = 3;
    /** A download error that is retried. */
    public static final int ERROR = 4;
    /** A download that failed for good. */
    public static final int FAILED = 5;
    public static final int EXPIRED = 6;
    public static final int NOT_AVAILABLE = 7;

    private OfflineQueueState() {
    }

    public static final class StateMatcher {

        private StateMatcher() {
        }

        /**
         * Downloaded, failed for good, expired or no longer available: the engine does nothing more
         * with the asset.
         */
        public static boolean isDownloadFinishedState(int state) {
            return state == DOWNLOADED || state == FAILED || state == EXPIRED || state == NOT_AVAILABLE;
        }

        public static boolean isNotFinished(int state) {
            return !isDownloadFinishedState(state);
        }

        /**
         * Waiting, running, paused or retrying: what the download bar counts as still in the queue.
         */
        public static boolean isInDownloadBarQueue(int state) {
            return state == DOWNLOADING || state == QUEUED || state == PAUSED || state == ERROR;
        }

        /**
         * Listed under the downloads in progress rather than the finished ones; failed downloads
         * stay there so that they can be retried or removed.
         */
        public static boolean isStateInDownloadingSection(int state) {
            return isInDownloadBarQueue(state) || state == FAILED;
        }

        /**
         * A download that went wrong, which the user is offered to remove.
         */
        public static boolean isRemovableState(int state) {
            return state == ERROR || state == FAILED;
        }
    }
}
