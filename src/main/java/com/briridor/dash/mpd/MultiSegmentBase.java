package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Segment information of several segments: numbered from startNumber, of a fixed duration or a timeline. */
abstract class MultiSegmentBase extends VirtuosoSegment {

    final int startNumber;
    /** The duration of each segment in timescale units, or -1 with a timeline. */
    final long duration;
    final List<TimelineSegment> timeline;
    final String baseUrl;

    MultiSegmentBase(String name, String attributes, String content, List<ElementTree> children,
                     long timescale, long presentationTimeOffset, VirtuosoInitialization initialization,
                     int startNumber, long duration, List<TimelineSegment> timeline, String baseUrl) {
        super(name, attributes, content, children, timescale, presentationTimeOffset, initialization);
        this.startNumber = startNumber;
        this.duration = duration;
        this.timeline = timeline;
        this.baseUrl = baseUrl;
    }

    @Override
    public final String baseUrl() {
        return baseUrl;
    }

    /**
     * Reads the SegmentTimeline the parser stands on: each S element (t, d, r) gives r + 1
     * segments of duration d, from time t or from the end of the segment before; a negative r
     * repeats the segment until the next S element's t, or for the last one until endTime (the
     * period's end, in timescale units). The element itself is kept among the children, so it is
     * written back out.
     */
    static List<TimelineSegment> parseSegmentTimeline(XmlPullParser parser, List<ElementTree> children, long endTime)
            throws XmlPullParserException, IOException {
        List<TimelineSegment> timeline = new ArrayList<>();
        String attributes = ElementTree.parseAttributes(parser);
        List<ElementTree> entries = new ArrayList<>();
        long time = 0;
        long openDuration = 0;
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "S")) {
                long t = ParserUtil.parseLong(parser, "t", time);
                for (; openDuration > 0 && time < t; time += openDuration)
                    timeline.add(new TimelineSegment(time, openDuration));
                time = t;
                long d = ParserUtil.parseLong(parser, "d", 0);
                int r = ParserUtil.parseInt(parser, "r", 0);
                openDuration = r < 0 ? d : 0;
                entries.add(new ElementTree("S", ElementTree.parseAttributes(parser), null, null));
                for (int i = 0; i <= r; i++) {
                    timeline.add(new TimelineSegment(time, d));
                    time += d;
                }
            }
        } while (!ParserUtil.isEndTag(parser, "SegmentTimeline"));
        for (; openDuration > 0 && time < endTime; time += openDuration)
            timeline.add(new TimelineSegment(time, openDuration));
        children.add(new ElementTree("SegmentTimeline", attributes, null, entries));
        return timeline;
    }
}
