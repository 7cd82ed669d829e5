package com.briridor.dash.mpd;

/** One segment of a SegmentTimeline: its start time (in the timescale's units) and duration. */
final class TimelineSegment {

    /** The start time, in timescale units; templates put it into $Time$. */
    final long timescale;
    final long duration;

    TimelineSegment(long startTime, long duration) {
        this.timescale = startTime;
        this.duration = duration;
    }
}
