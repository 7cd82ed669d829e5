package com.briridor.dash.mpd;

import java.util.List;

/**
 * The segment information of a representation: a single segment (SegmentBase), a list of segment
 * URLs (SegmentList) or a URL template (SegmentTemplate).
 */
public abstract class VirtuosoSegment extends ElementTree {

    public final long timescale;
    public final long presentationTimeOffset;
    final VirtuosoInitialization initialization;
    /** The representation's id and bandwidth, which templates put into their URLs. */
    String representationId;
    int bitrate;

    VirtuosoSegment(String name, String attributes, String content, List<ElementTree> children,
                    long timescale, long presentationTimeOffset, VirtuosoInitialization initialization) {
        super(name, attributes, content, children);
        this.timescale = timescale;
        this.presentationTimeOffset = presentationTimeOffset;
        this.initialization = initialization;
    }

    public final VirtuosoInitialization initialization() {
        return initialization;
    }

    public final VirtuosoSegment withRepresentationId(String representationId) {
        this.representationId = representationId;
        return this;
    }

    public final VirtuosoSegment withBandwidth(int bandwidth) {
        this.bitrate = bandwidth;
        return this;
    }

    /** The URL that the segments' URLs are relative to. */
    public abstract String baseUrl();

    public abstract int getLastSequenceNumber(long periodDurationUs);

    public abstract int getNumSegments(long periodDurationUs);

    public abstract String getSegmentUrl(int sequenceNumber);

    public abstract int getStartSequenceNumber();

    /** The URLs of all media segments of a period of the given duration (µs). */
    public abstract List<String> segmentUrls(long periodDurationUs);

    public boolean isSingle() {
        return false;
    }

    public boolean isList() {
        return false;
    }

    public boolean isTemplate() {
        return false;
    }

    /** The SegmentURL element of the given index, for a segment list; null otherwise. */
    public SegmentUrl getSegmentUrlElement(int index) {
        return null;
    }

    /** The URL of the initialization segment, or null when there is none. */
    public String initializationUrl() {
        return initialization != null ? initialization.url() : null;
    }
}
