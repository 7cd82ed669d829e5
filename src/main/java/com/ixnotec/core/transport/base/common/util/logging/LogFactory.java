package com.ixnotec.core.transport.base.common.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loggers of the transport layer, which runs on any Java platform: java.util.logging, named after
 * the class, with debug as FINE.
 */
public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log(Logger.getLogger(type.getName()));
    }

    public static final class Log {
        private final Logger logger;

        Log(Logger logger) {
            this.logger = logger;
        }

        public boolean isDebugEnabled() {
            return logger.isLoggable(Level.FINE);
        }

        public void debug(String message) {
            logger.fine(message);
        }
    }
}
