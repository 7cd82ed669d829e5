/*
 * Stand-in for the Dynatrace monitoring agent's event types (com.dynatrace.android.agent), which
 * no registry serves: each kind of event with the data collection level that allows it.
 */
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.conf.DataCollectionLevel;

public enum EventType {
    CRASH(DataCollectionLevel.OFF),
    ERROR(DataCollectionLevel.PERFORMANCE),
    USER_ACTION(DataCollectionLevel.USER_BEHAVIOR);

    private final DataCollectionLevel dataCollectionLevel;

    EventType(DataCollectionLevel dataCollectionLevel) {
        this.dataCollectionLevel = dataCollectionLevel;
    }

    public DataCollectionLevel getDataCollectionLevel() {
        return dataCollectionLevel;
    }
}
