package com.ralrevex.orionandroid.viewmodel.watchtv;

/**
 * One programme of a channel strip or zapping list: its listing id, title, airing window and the
 * flags its tile shows.
 */
public interface IProgrammeTile {

    String getId();

    String getTitle();

    long getStartTime();

    long getEndTime();

    boolean isLive();

    boolean isReplayAvailable();

    String getRecordingState();

    boolean isReminderExists();

    String getTimeIndication();
}
