/*
 * Immutable programme tile with nine fields: id, title, start and end times, and replay, live,
 * recording state, reminder and time text values. Its Builder needs all nine set; string setters
 * reject null at once, and build names every field still unset. Several setter names differ from
 * the fields they fill: setDisplayReplayIcon fills replayAvailable, setRecordingStatus fills
 * recordingState, setHasReminder fills reminderExists and setTimeText fills timeIndication. equals
 * and hashCode both cover all nine fields.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

final class ProgrammeTileValue extends WatchTvProgrammeTile {

    private final String id;
    private final String title;
    private final long endTime;
    private final long startTime;
    private final boolean replayAvailable;
    private final boolean live;
    private final String recordingState;
    private final boolean reminderExists;
    private final String timeIndication;

    /**
     * Private, so tiles come only from Builder.build, which guarantees the strings are non-null.
     */
    private ProgrammeTileValue(String id, String title, long endTime, long startTime, boolean replayAvailable,
            boolean live, String recordingState, boolean reminderExists, String timeIndication) {
        this.id = id;
        this.title = title;
        this.endTime = endTime;
        this.startTime = startTime;
        this.replayAvailable = replayAvailable;
        this.live = live;
        this.recordingState = recordingState;
        this.reminderExists = reminderExists;
        this.timeIndication = timeIndication;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any WatchTvProgrammeTile is compared through its getters; the strings on this side are
        // non-null, so String.equals simply returns false when the other side returns null.
        if (o instanceof WatchTvProgrammeTile) {
            WatchTvProgrammeTile tile = (WatchTvProgrammeTile) o;
            return id.equals(tile.getId()) && title.equals(tile.getTitle()) && endTime == tile.getEndTime()
                    && startTime == tile.getStartTime() && replayAvailable == tile.isReplayAvailable()
                    && live == tile.isLive() && recordingState.equals(tile.getRecordingState())
                    && reminderExists == tile.isReminderExists() && timeIndication.equals(tile.getTimeIndication());
        }
        return false;
    }

    @Override
    public final long getEndTime() {
        return endTime;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getRecordingState() {
        return recordingState;
    }

    @Override
    public final long getStartTime() {
        return startTime;
    }

    @Override
    public final String getTimeIndication() {
        return timeIndication;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final int hashCode() {
        // Fields are mixed in declaration order with the multiplier 1000003; longs fold their
        // halves together and booleans map to 1231 or 1237, as Boolean.hashCode does.
        int h = 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= (int) (endTime ^ (endTime >>> 32));
        h *= 1000003;
        h ^= (int) (startTime ^ (startTime >>> 32));
        h *= 1000003;
        h ^= replayAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= live ? 1231 : 1237;
        h *= 1000003;
        h ^= recordingState.hashCode();
        h *= 1000003;
        h ^= reminderExists ? 1231 : 1237;
        h *= 1000003;
        h ^= timeIndication.hashCode();
        return h;
    }

    @Override
    public final boolean isLive() {
        return live;
    }

    @Override
    public final boolean isReminderExists() {
        return reminderExists;
    }

    @Override
    public final boolean isReplayAvailable() {
        return replayAvailable;
    }

    @Override
    public final String toString() {
        return "ProgrammeTile{id=" + id + ", title=" + title + ", endTime=" + endTime + ", startTime=" + startTime
                + ", replayAvailable=" + replayAvailable + ", live=" + live + ", recordingState=" + recordingState
                + ", reminderExists=" + reminderExists + ", timeIndication=" + timeIndication + "}";
    }

    static final class Builder extends WatchTvProgrammeTile.Builder {
        /**
         * Boxed fields stay null until set, which lets build tell an unset value from false or 0.
         */
        private String id;
        private String title;
        private Long endTime;
        private Long startTime;
        private Boolean replayAvailable;
        private Boolean live;
        private String recordingState;
        private Boolean reminderExists;
        private String timeIndication;

        @Override
        final WatchTvProgrammeTile.Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        @Override
        final WatchTvProgrammeTile.Builder setId(String id) {
            // Null is rejected as soon as it is passed, so the id check in build fires only when
            // setId was never called.
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }

        @Override
        final WatchTvProgrammeTile.Builder setDisplayReplayIcon(boolean displayReplayIcon) {
            // Fills replayAvailable despite the setter's name.
            replayAvailable = displayReplayIcon;
            return this;
        }

        @Override
        final WatchTvProgrammeTile build() {
            // Builds a list of every unset field, for example " title live", so one exception
            // reports all of them.
            String missing = "";
            if (id == null) {
                missing += " id";
            }
            if (title == null) {
                missing += " title";
            }
            if (endTime == null) {
                missing += " endTime";
            }
            if (startTime == null) {
                missing += " startTime";
            }
            if (replayAvailable == null) {
                missing += " replayAvailable";
            }
            if (live == null) {
                missing += " live";
            }
            if (recordingState == null) {
                missing += " recordingState";
            }
            if (reminderExists == null) {
                missing += " reminderExists";
            }
            if (timeIndication == null) {
                missing += " timeIndication";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Argument order follows the constructor, where endTime comes before startTime; both
            // are long, so swapping them here would still compile and exchange the times.
            return new ProgrammeTileValue(id, title, endTime, startTime, replayAvailable, live, recordingState,
                    reminderExists, timeIndication);
        }

        @Override
        final WatchTvProgrammeTile.Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        @Override
        final WatchTvProgrammeTile.Builder setTitle(String title) {
            if (title == null) {
                throw new NullPointerException("Null title");
            }
            this.title = title;
            return this;
        }

        @Override
        final WatchTvProgrammeTile.Builder setLive(boolean isLive) {
            // Fills the live field.
            live = isLive;
            return this;
        }

        @Override
        final WatchTvProgrammeTile.Builder setRecordingStatus(String recordingStatus) {
            if (recordingStatus == null) {
                // The message names the field recordingState, not the parameter.
                throw new NullPointerException("Null recordingState");
            }
            recordingState = recordingStatus;
            return this;
        }

        @Override
        final WatchTvProgrammeTile.Builder setHasReminder(boolean hasReminder) {
            // Fills reminderExists.
            reminderExists = hasReminder;
            return this;
        }

        @Override
        final WatchTvProgrammeTile.Builder setTimeText(String timeText) {
            if (timeText == null) {
                // The message names the field timeIndication, not the parameter timeText.
                throw new NullPointerException("Null timeIndication");
            }
            timeIndication = timeText;
            return this;
        }
    }
}
