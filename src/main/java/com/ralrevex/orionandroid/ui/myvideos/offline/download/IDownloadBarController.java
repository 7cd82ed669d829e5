package com.ralrevex.orionandroid.ui.myvideos.offline.download;

/**
 * Keeps the download bar's state: the runnables and tasks of this package post their events here,
 * and each event moves the state on through {@link DownloadBarState#nextState}.
 */
public interface IDownloadBarController {

    /**
     * Reads the offline assets again, since downloads may have moved on while no screen was shown.
     */
    void onResume();

    void handleEvent(DownloadBarEvent event);

    /**
     * The asset query failed.
     */
    void onError();

    final class Impl {

        private static IDownloadBarController instance;

        private Impl() {
        }

        /**
         * The one controller of the app, made on first use, so that the bar keeps its state from
         * one screen to the next.
         */
        public static synchronized IDownloadBarController get() {
            if (instance == null) {
                instance = new DownloadBarController();
            }
            return instance;
        }
    }
}
