/*
 * Holds one reminder's fields as a plain mutable bean. ProgramReminderHelper fills it from callers
 * or from a database row, and turns it into intent extras and table values.
 */
package com.ralrevex.orionandroid.programReminder;

public class ReminderData {
    private String channelName;
    private Long endTime;
    /**
     * Its int value is used both as the notification id and in the alarm request code, so ids are
     * expected to fit in an int.
     */
    private Long id;
    private String idAsString;
    private String programName;
    private String programUri;
    /**
     * Minutes before the program start, where 0 means at the start. Its default is 0.
     */
    private int remindBefore;
    /**
     * Start time in server-clock milliseconds, which calculateReminderTime converts to device
     * time.
     */
    private Long startTime;
    private String stationId;

    public String getChannelName() {
        return channelName;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    public String getIdAsString() {
        return idAsString;
    }

    public String getProgramName() {
        return programName;
    }

    public String getProgramUri() {
        return programUri;
    }

    public int getRemindBefore() {
        return remindBefore;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getStationId() {
        return stationId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdAsString(String idAsString) {
        this.idAsString = idAsString;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setProgramUri(String programUri) {
        this.programUri = programUri;
    }

    public void setRemindBefore(int remindBefore) {
        this.remindBefore = remindBefore;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

}
