package com.briridor.virtuososdk.utility;

import java.util.logging.Level;

/**
 * Logging defaults of the SDK: the level used until a level is stored in the settings.
 */
public final class LogConfig {

    /** Default log level. */
    public static final Level LEVEL = Level.INFO;

    private LogConfig() {}
}
