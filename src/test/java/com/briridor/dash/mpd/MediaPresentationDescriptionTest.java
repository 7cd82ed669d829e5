/*
 * Parses a DASH manifest given as a string, with the manifest's own URL as the base, and checks
 * durations, adaptation set types, protection data and segment URLs. Three ways of addressing
 * segments are covered: a set-level SegmentTemplate with $Number$ and a fixed duration, a
 * SegmentTemplate with a SegmentTimeline, and an explicit SegmentList. Relative URLs resolve
 * against the manifest's directory plus the BaseURL "media/". The second test adds a timeline
 * whose S elements repeat open-endedly.
 */
package com.briridor.dash.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A manifest read as the engine reads it before it lays out an asset's segments. */
@RunWith(RobolectricTestRunner.class)
public class MediaPresentationDescriptionTest {

    /**
     * Period lasts PT8S (8 s). Video: a template on the AdaptationSet with timescale 1000 and
     * duration 3000, so 3 s segments. Audio: a template inside its Representation, with a timeline
     * at timescale 10. Text: a SegmentList with one initialization URL and two segment URLs.
     */
    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" mediaPresentationDuration=\"PT8S\">"
            + "<BaseURL>media/</BaseURL>"
            + "<Period>"
            + "<AdaptationSet mimeType=\"video/mp4\">"
            + "<ContentProtection schemeIdUri=\"urn:uuid:EDEF8BA9-79D6-4ACE-A3C8-27DCD51D21ED\"><cenc:pssh>AAAAQnBzc2g=</cenc:pssh></ContentProtection>"
            + "<SegmentTemplate timescale=\"1000\" media=\"$RepresentationID$/seg-$Number%03d$.m4s\" initialization=\"$RepresentationID$/init.mp4\" duration=\"3000\" startNumber=\"1\"/>"
            + "<Representation id=\"v1\" bandwidth=\"500000\"/>"
            + "</AdaptationSet>"
            + "<AdaptationSet contentType=\"audio\" lang=\"en\">"
            + "<Representation id=\"a1\" bandwidth=\"64000\"><SegmentTemplate timescale=\"10\" media=\"a/$Time$.m4s\">"
            + "<SegmentTimeline><S t=\"0\" d=\"40\" r=\"1\"/></SegmentTimeline></SegmentTemplate></Representation>"
            + "</AdaptationSet>"
            + "<AdaptationSet mimeType=\"text/vtt\"><Representation id=\"t\" bandwidth=\"1\"><SegmentList>"
            + "<Initialization sourceURL=\"t/i.vtt\"/><SegmentURL media=\"t/1.vtt\"/><SegmentURL media=\"t/2.vtt\"/>"
            + "</SegmentList></Representation></AdaptationSet>"
            + "</Period></MPD>";

    @Test
    public void readsPeriodsSetsAndSegmentUrls() throws Exception {
        VirtuosoMediaPresentationDescription mpd = VirtuosoMediaPresentationDescription.parse(
                "http://host/a/manifest.mpd", new ByteArrayInputStream(MPD.getBytes(StandardCharsets.UTF_8)));
        // PT8S is read as 8000.
        assertEquals(8000, mpd.presentationDuration);
        // The raw children text leaves out the BaseURL element.
        assertFalse(mpd.rawChildrenDataNoBaseUrl().contains("BaseURL"));
        VirtuosoPeriod period = mpd.periods.get(0);
        // The Period has no duration attribute; the test expects it to take the presentation's
        // 8000.
        assertEquals(8000, period.duration);

        VirtuosoAdaptationSet video = period.adaptationSets.get(0);
        // Video and text types come from mimeType, audio from contentType.
        assertEquals(VirtuosoAdaptationSet.TYPE_VIDEO, video.type);
        assertTrue(video.hasWidevineProtection());
        assertEquals("AAAAQnBzc2g=", video.cencPsshData());
        VirtuosoRepresentation v = video.representations.get(0);
        // The template sits on the AdaptationSet, so it gets the representation's id and bandwidth
        // before its $RepresentationID$ can be filled in.
        VirtuosoSegment vs = v.vsegment.withRepresentationId(v.identifier).withBandwidth(v.bandwidth);
        assertTrue(vs.isTemplate());
        assertEquals(Arrays.asList("http://host/a/media/v1/seg-001.m4s", "http://host/a/media/v1/seg-002.m4s",
                "http://host/a/media/v1/seg-003.m4s"), vs.segmentUrls(period.durationUs()));
        assertEquals("http://host/a/media/v1/init.mp4", vs.initializationUrl());

        VirtuosoAdaptationSet audio = period.adaptationSets.get(1);
        assertEquals(VirtuosoAdaptationSet.TYPE_AUDIO, audio.type);
        assertEquals("en", audio.language);
        VirtuosoSegment as = audio.representations.get(0).vsegment;
        // S t=0 d=40 r=1 gives the first segment and one repeat, at times 0 and 40 (each 4 s at
        // timescale 10), and $Time$ becomes each start time. No id is attached here because this
        // media pattern has no $RepresentationID$.
        assertEquals(Arrays.asList("http://host/a/media/a/0.m4s", "http://host/a/media/a/40.m4s"),
                as.segmentUrls(period.durationUs()));
        // Passing true keeps the S element's markup as written.
        assertTrue(as.rawChildrenData(true).contains("<S t=\"0\" d=\"40\" r=\"1\"/>"));

        VirtuosoAdaptationSet text = period.adaptationSets.get(2);
        assertEquals(VirtuosoAdaptationSet.TYPE_TEXT, text.type);
        VirtuosoSegment ts = text.representations.get(0).vsegment;
        assertTrue(ts.isList());
        // Index 1 is the second SegmentURL, resolved under the BaseURL like the initialization
        // URL.
        assertEquals("http://host/a/media/t/2.vtt", ts.getSegmentUrlElement(1).url());
        assertEquals("http://host/a/media/t/i.vtt", ts.initialization().url());
    }

    /** An S element with r="-1" repeats until the next S element's t, and the last one until the period's end. */
    @Test
    public void negativeRepeatFillsTimelineToNextElementAndPeriodEnd() throws Exception {
        String mpd = "<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" mediaPresentationDuration=\"PT8S\">"
                + "<Period><AdaptationSet contentType=\"audio\"><Representation id=\"a1\" bandwidth=\"64000\">"
                + "<SegmentTemplate timescale=\"10\" media=\"a/$Time$.m4s\"><SegmentTimeline>"
                + "<S t=\"0\" d=\"20\" r=\"-1\"/><S t=\"40\" d=\"20\" r=\"-1\"/>"
                + "</SegmentTimeline></SegmentTemplate></Representation></AdaptationSet></Period></MPD>";
        VirtuosoMediaPresentationDescription parsed = VirtuosoMediaPresentationDescription.parse(
                "http://host/a/manifest.mpd", new ByteArrayInputStream(mpd.getBytes(StandardCharsets.UTF_8)));
        VirtuosoPeriod period = parsed.periods.get(0);
        VirtuosoSegment segment = period.adaptationSets.get(0).representations.get(0).vsegment;
        assertEquals(Arrays.asList("http://host/a/a/0.m4s", "http://host/a/a/20.m4s", "http://host/a/a/40.m4s",
                "http://host/a/a/60.m4s"), segment.segmentUrls(period.durationUs()));
    }
}
