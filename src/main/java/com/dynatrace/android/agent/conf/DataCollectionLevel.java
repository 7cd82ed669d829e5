package com.dynatrace.android.agent.conf;

/**
 * How much the user allows to be collected; each level allows all of the levels before it, so the
 * order of the constants matters.
 */
public enum DataCollectionLevel {
    OFF,
    PERFORMANCE,
    USER_BEHAVIOR
}
