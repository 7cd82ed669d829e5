package com.ralrevex.orionandroid.offline;

/**
 * Engine status codes passed to onEngineStatusChanged.
 */
public interface IEngineState {
        int DOWNLOADING = 0;
        int IDLE = 1;
        int PAUSED = 2;
        /**
         * Valid when Engine is disabled
         */
        int DISABLED = 3;
        /**
         * Valid when Engine is not allowed to run
         */
        int BLOCKED = 4;
        /**
         * Valid when Engine comes upon an error
         */
        int ERROR = 5;

        /**
         * Valid when Engine reports an authentication failure
         */
        int AUTH_FAILURE = 6;
}
