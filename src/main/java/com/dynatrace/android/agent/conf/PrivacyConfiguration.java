package com.dynatrace.android.agent.conf;

import com.dynatrace.android.agent.EventType;

/**
 * Configuration for user privacy.
 */
public class PrivacyConfiguration {

    private DataCollectionLevel dataCollectionLevel;
    private boolean crashReportingConfirmed;
    private boolean userOptIn;

    public PrivacyConfiguration(boolean userOptIn) {
        this.userOptIn = userOptIn;
        // With opt-in, crash reporting starts unconfirmed and collection starts OFF. Without
        // opt-in, crashes are confirmed and the level is USER_BEHAVIOR.
        this.crashReportingConfirmed = !userOptIn;
        this.dataCollectionLevel = (userOptIn ? DataCollectionLevel.OFF : DataCollectionLevel.USER_BEHAVIOR);
    }

    public DataCollectionLevel getDataCollectionLevel() {
        return dataCollectionLevel;
    }

    public boolean isCrashReportingConfirmed() {
        return crashReportingConfirmed;
    }

    public boolean isUserOptIn() {
        return userOptIn;
    }

    public void setCrashReportingConfirmed(boolean crashReportingConfirmed) {
        this.crashReportingConfirmed = crashReportingConfirmed;
    }

    public void setDataCollectionLevel(DataCollectionLevel level) {
        this.dataCollectionLevel = level;
    }

    /**
     * Checks if user gave his/her consent for collecting {@code EventType} data.
     *
     * @param eventType The event type
     * @return {@code true} if data for the appropriate {@code EventType} can be collected, {@code false} otherwise
     */
    public boolean shouldCollectEvent(EventType eventType) {
        // Crashes are gated only by the separate confirmation flag, not by the collection level.
        if (eventType == EventType.CRASH) {
            return !isUserOptIn() || isCrashReportingConfirmed();
        } else {
            // This relies on the declaration order of DataCollectionLevel, so reordering its
            // constants changes which events pass.
            return !isUserOptIn() || eventType.getDataCollectionLevel().ordinal() <= getDataCollectionLevel().ordinal();
        }
    }

    /**
     * Checks if location data may be collected.
     *
     * @return {@code true} if location data can be collected, {@code false} otherwise.
     */
    public boolean shouldCollectLocation() {
        // Only the USER_BEHAVIOR level allows location once the user has opted in.
        return !isUserOptIn() || getDataCollectionLevel() == DataCollectionLevel.USER_BEHAVIOR;
    }

    @Override
    public String toString() {
        return "PrivacyConfiguration{" +
                "dataCollectionLevel=" + dataCollectionLevel +
                ", crashReportingConfirmed=" + crashReportingConfirmed +
                ", userOptIn=" + userOptIn +
                '}';
    }
}
