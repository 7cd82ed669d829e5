package com.briridor.virtuososdk.utility.logger;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.LogRecord;

/**
 * File handler of the SDK's log. It tells its observer when the folder of its log files has been
 * deleted while it runs, so that the logger can open a new handler.
 */
final class LogHandler extends FileHandler {

    /** Told when the log folder is gone. */
    interface ILogHandlerObserver {
        void logDirDeleted();
    }

    ILogHandlerObserver observer;

    private final File logDir;

    LogHandler(String pattern) throws IOException {
        super(pattern, true);
        logDir = new File(pattern).getParentFile();
    }

    @Override
    public synchronized void publish(LogRecord record) {
        if (logDir != null && !logDir.exists()) {
            ILogHandlerObserver o = observer;
            if (o != null) {
                o.logDirDeleted();
            }
            return;
        }
        super.publish(record);
    }
}
